/*
 * Third-party login source; any platform other than QQ maps to wx.
 */
package com.talmedor.anetu.data;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

public enum LoginType {
    qq, wx;

    public static LoginType parse(Platform platform){
        return platform instanceof QQ?qq:wx;
    }
}
