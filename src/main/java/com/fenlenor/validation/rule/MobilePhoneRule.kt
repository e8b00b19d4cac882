/*
 * Passes only strings of exactly 11 digits whose first three digits fall in an allowed prefix set.
 */
package com.fenlenor.validation.rule

class MobilePhoneRule<T : CharSequence>(override val errorMsg: String) : Rule<T> {

    companion object {
        /**
         * Each prefix group is three digits followed by eight more, so 13800000000 passes while
         * 14200000000 fails.
         */
        private val mobilePhoneReg =
            Regex("^((13[0-9])|(14(1|[4-9]))|(15([0-3]|[5-9]))|(16(2|[5-7]))|(17[0-8])|(18[0-9])|(19[0126789]))\\d{8}$")
    }

    override fun validate(value: T): Boolean =
        mobilePhoneReg.matches(value)

}
