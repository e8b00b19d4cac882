/*
 * Checks the pair that validate returns for three string rules: true with an empty message when
 * the input passes, and false with the rule's own message when it fails.
 */
package com.fenlenor.validation

import com.fenlenor.validation.rule.identityCard
import com.fenlenor.validation.rule.mobilePhone
import com.fenlenor.validation.rule.vin
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidatorTest {

    @Test
    fun rulesAcceptValidAndRefuseInvalidInput() {
        val vin = Validator<String>().vin()
        val mobile = Validator<String>().mobilePhone()
        val id = Validator<String>().identityCard()

        assertEquals(true to "", vin.validate("1M8GDM9AXKP042788"))
        // This differs from the accepted VIN only in its ninth character, so the rule checks
        // character values and not only the format.
        assertEquals(false to "车架号错误", vin.validate("1M8GDM9A1KP042788"))
        assertEquals(true to "", mobile.validate("13812345678"))
        assertEquals(false to "手机号不合法", mobile.validate("12812345678"))
        assertEquals(true to "", id.validate("11010519491231002X"))
        // This differs from the accepted number only in its last character.
        assertEquals(false to "身份证号不合法", id.validate("110105194912310021"))
    }

    @Test
    fun identityCardRefusesADateThatDoesNotExist() {
        // The date part of this number is 19490230, which would be February 30th.
        assertEquals(false to "身份证号不合法", Validator<String>().identityCard().validate("110105194902300020"))
    }
}
