/*
 * Names the two flows an SMS verification code is requested for.
 */
package com.talmedor.anetu.base;

import java.io.Serializable;

public enum VerifySmsCodeType implements Serializable {
    USER_BANDING, // 用户绑定
    FORGET_PASSWORD, // 忘记密码;
}
