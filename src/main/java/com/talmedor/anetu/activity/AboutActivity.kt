/*
 * Shows the about screen: a version text, the about-us text, links to the user agreement and
 * privacy policy, and a check for a newer version. The check runs once automatically on the first
 * resume and again each time the check-version row is tapped. In debug builds the host text view
 * is also handed to the app's debug server switch.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.versionchecker.VersionUtil
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.showDefaultOrHint
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.login.showPrivacyAgreement
import com.talmedor.anetu.login.showUserAgreement
import com.talmedor.anetu.net.checkVersionWithPatch
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.util.AppCompatUtil

class AboutActivity : BaseActivity() {
    /**
     * Guards onResume so the automatic check runs only on the first resume of this instance. Later
     * resumes, such as returning from the agreement screens, don't query again.
     */
    private var checkVersion = false
    private val versionProgress = object : StyledProgress {
        override fun showProgress() {
            showProgress(true)
        }

        override fun dismissProgress(delay: Boolean) {
            showProgress(false)
        }

        // Toggles the two views inversely: true shows the progress bar and hides the tip, and
        // false does the reverse.
        fun showProgress(progress: Boolean) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (progress) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.textViewTip).visibility = if (progress) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        XCommon.setTextWithFormat(findViewById(R.id.textViewVersion), "3.4.9")
        findViewById<TextView>(R.id.tvAboutUs).text = AppCompatUtil.aboutUs
        findViewById<LinearLayout>(R.id.checkVersionLayout).setOnClickListener { checkVersion() }
        findViewById<TextView>(R.id.userAgreement).setOnClickListener { showUserAgreement(this) }
        findViewById<TextView>(R.id.userPrivacyPolicy).setOnClickListener { showPrivacyAgreement(this) }
        if (AppBuildConfig.isDebug()) {
            // Only debug builds wire the host text view into the server switch; release builds
            // leave it as laid out.
            App.getInstance(this).debugServerSwitch(findViewById(R.id.textViewHost), false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!checkVersion) {
            checkVersion = true
            checkVersion()
        }
    }

    private fun checkVersion() {
        api.checkVersionWithPatch().subscribeX(context) {
            // Passes !isNew, so the tip's state follows whether the response reports a newer
            // version. VersionUtil then receives the whole result.
            findViewById<TextView>(R.id.textViewTip).showDefaultOrHint(!it.isNew)
            VersionUtil.showVersion(this, it)
        }
    }
}
