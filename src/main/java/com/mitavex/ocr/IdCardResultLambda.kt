/*
 * Adapts a bridge response callback into a (String?) -> Unit, so a picked file path goes to
 * IdCardOcrHandler.handleResult and its result returns to the page.
 */
package com.mitavex.ocr

import android.app.Activity
import com.mitavex.ocr.handler.IdCardOcrHandler
import wendu.webviewjavascriptbridge.WVJBWebView

internal class IdCardResultLambda(private val activity: Activity, private val callback:
WVJBWebView.WVJBResponseCallback<Any>):(String?) -> Unit {
    override fun invoke(filePath: String?) {
        IdCardOcrHandler.handleResult(activity, filePath, { callback.onResult(it) })
    }
}
