// Stand-in for AMap's com.amap.api.navi.NaviSetting (navigation SDK): records that the privacy
// notice was shown and agreed to.
package com.amap.api.navi

import android.content.Context

object NaviSetting {
    var isPrivacyShown = false; private set
    var isPrivacyAgreed = false; private set

    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) { isPrivacyShown = isContains && isShow }

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) { isPrivacyAgreed = isAgree }
}
