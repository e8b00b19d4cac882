/*
 * Helper subclass with a dialog theme and the debug flag, which routes progress dialogs to a
 * FragmentActivity's showProgress and dismissProgress.
 */
package com.talmedor.anetu.base

import android.app.Application
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.garrolia.retrofitrxutil.dismissProgress
import com.garrolia.retrofitrxutil.showProgress
import com.garrolia.xintent.implement.Helper
import com.talmedor.anetu.R
import com.talmedor.anetu.share.AppBuildConfig

class Helper2(application: Application) : Helper(application, R.style.xintent_themeDialog, AppBuildConfig.isDebug()) {
    /**
     * Progress is shown through the activity's showProgress, whose dialog is returned. Other
     * contexts show no progress.
     */
    override fun showProgressDialog(context: Context): Dialog? {
        if (context is FragmentActivity)
            return context.showProgress()
        return null
    }

    /**
     * Matches showProgressDialog: other contexts showed nothing, so nothing is dismissed.
     */
    override fun dismissProgressDialog(context: Context) {
        if (context is FragmentActivity)
            context.dismissProgress()
    }
}
