/*
 * Immutable pair of a mobile number and the SMS verification flow it belongs to.
 */
package com.talmedor.anetu.base;

public class VerifySmsCodeResult {

    public final String mobile;
    public final VerifySmsCodeType type;

    public VerifySmsCodeResult(String mobile, VerifySmsCodeType type) {
        this.mobile = mobile;
        this.type = type;
    }
}
