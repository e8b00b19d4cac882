/*
 * Launch screen that lets the user in only after privacy agreement. If FirstPrivacyState already
 * records agreement, it goes straight on; otherwise a dialog is shown, and its callback records
 * agreement before continuing. startMainPage marks navigation privacy as shown and agreed, stores
 * the amapPrivacyAgree flag once, opens the main page, starts a version check, initializes Umeng
 * and closes the splash.
 */
package com.talmedor.anetu.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.amap.api.navi.NaviSetting
import com.garrolia.versionchecker.Rx3Wrapper
import com.garrolia.versionchecker.VersionUtil
import com.garrolia.xpreference.XPreferences
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.initUmeng
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.login.privacy.FirstPrivacyState
import com.talmedor.anetu.login.privacy.showPrivacyAgreementSupportDialog
import com.talmedor.anetu.net.API
import com.talmedor.anetu.net.checkVersionWithPatch
import com.talmedor.anetu.util.AutoUpdateVehiclePatchUtil

class SplashActivity : BaseActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Runs as soon as the base context is attached, before onCreate.
        AutoUpdateVehiclePatchUtil (newBase!!)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val firstPrivacyState = FirstPrivacyState(this)
        if (firstPrivacyState.agree) {
            startMainPage()
        } else {
            showPrivacyAgreementSupportDialog {
                firstPrivacyState.agree = true
                startMainPage()
            }
        }
    }

    internal fun startMainPage() {
        val settings = AppSettings.get(context)
        NaviSetting.updatePrivacyShow(context, true, true)
        NaviSetting.updatePrivacyAgree(context, true)
        // Writes the preference only while the stored flag is still false, so later launches skip
        // the write.
        if (!settings.amapPrivacyAgree) {
            settings.amapPrivacyAgree = true
            XPreferences.put(context, settings)
        }
        user.startMainPage(this)

        checkVersion(this)
        initUmeng(false)
        // Finishing here keeps the splash off the back stack once the main page is open.
        finish()
    }
}

/**
 * Wraps the API's checkVersionWithPatch call in Rx3Wrapper so that VersionUtil can run it for the
 * given activity.
 */
internal fun checkVersion(activity: Activity) {
    VersionUtil.checkVersion(activity, Rx3Wrapper { API.api.checkVersionWithPatch() }, false,null)
}
