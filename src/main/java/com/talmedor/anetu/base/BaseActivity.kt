/*
 * Base for the app's activities: adds edit cursor handling, a title icon hook, keep-screen-on and
 * a logger on top of the shared BaseActivity.
 */
package com.talmedor.anetu.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.garrolia.xintent.smartEditCursor
import com.sugar.xlog.XLog
import com.talmedor.anetu.R
import com.talmedor.anetu.common.util.DatabaseUtil
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.API
import com.talmedor.anetu.net.ApiHolder
import com.talmedor.anetu.share.AppBuildConfig

abstract class BaseActivity : com.talmedor.anetu.share.BaseActivity() {
    protected val log = XLog(this)
    /**
     * Read when the activity is constructed, so App.onCreate must already have set App.db.
     */
    val db: DatabaseUtil = App.db

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after super.setContentView so the views it works on exist; subclasses opt out
        // through useSmartEditCursor.
        if (useSmartEditCursor()) smartEditCursor()
        // Layouts without titleIconRight get no listener.
        findViewById<View>(R.id.titleIconRight)?.setOnClickListener(this::onTitleIconRightClick)
    }

    override fun onResume() {
        super.onResume()
        this.log.updateLoggerable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen stays on in debug builds, or when the longLight setting is on.
        if (AppBuildConfig.isDebug() || AppSettings.get(context).longLight)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    protected open fun onTitleIconRightClick(v: View) {

    }

    open fun useSmartEditCursor() = true

    @JvmName("helperOf") fun getHelper() = helper

    companion object {
        @JvmStatic
        internal val api: ApiHolder = API.api
    }
}
