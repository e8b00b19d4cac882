/*
 * Offers a debuggable build a chooser of named test settings. The click handler is attached once,
 * and each click starts a new request on an io thread. The dialog is built on the main thread, and
 * the picked item goes to the subclass.
 */
package com.garrolia.dynamicserver

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.Toast
import com.garrolia.dynamicserver.data.RemoteConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Debug builds only: a click on the view lists the test settings of the config server; the one picked
 * goes to [onConfigSelected].
 */
abstract class TestUserUtil(private val context: Context, private val api: TestConfigApi) {

    abstract fun onConfigSelected(config: RemoteConfig)

    fun initShowOnClick(view: View) {
        // FLAG_DEBUGGABLE is one bit of flags; when it is clear no listener is set, so the view
        // keeps whatever click handling it already had.
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return
        view.setOnClickListener {
            api.getRemoteConfigs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    AlertDialog.Builder(context)
                        .setItems(list.map { it.name }.toTypedArray()) { _, which -> onConfigSelected(list[which]) }
                        .show()
                }, { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() })
        }
    }
}
