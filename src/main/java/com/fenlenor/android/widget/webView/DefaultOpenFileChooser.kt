/*
 * Implements OpenFileChooser by starting the chooser intent through Router from a Fragment or a
 * FragmentActivity, then feeding the result back to the WebView callback. Each public constructor
 * wraps its host into one launch function, so openFileChooser works the same way for both. The
 * params object builds the intent and parses the returned data, and a cancelled result sends null.
 */
package com.fenlenor.android.widget.webView

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.fenlenor.android.Callback
import com.fenlenor.android.StartActivityResult
import com.fenlenor.router.Router

/**
 * The launch function takes an intent and a result handler; it starts the activity and later calls
 * the handler with the outcome.
 */
class DefaultOpenFileChooser private constructor(onLaunch: (Intent, ((StartActivityResult) -> Unit)) -> Unit) : OpenFileChooser {

    constructor(fragment: Fragment) : this({ intent, callback ->
        Router.on(intent).startForResult(fragment, object : Callback<StartActivityResult> {
            override fun invoke(result: StartActivityResult) {
                callback(result)
            }
        })
    })

    constructor(activity: FragmentActivity) : this({ intent, callback ->
        Router.on(intent).startForResult(activity, object : Callback<StartActivityResult>{
            override fun invoke(result: StartActivityResult) {
                callback(result)
            }
        })
    })

    private val launch = onLaunch

    override fun openFileChooser(params: OpenFileChooser.FileChooserParams, callback: ValueCallback<Array<Uri>>) {
        launch(params.createIntent()) {
            when(it){
                is StartActivityResult.Success -> {
                    // A success is parsed as RESULT_OK with the returned data, producing the Uri
                    // array the page receives.
                    callback.onReceiveValue(params.parseResult(Activity.RESULT_OK, it.data))
                }
                is StartActivityResult.Canceled -> {
                    callback.onReceiveValue(null)
                }
            }
        }
    }
}
