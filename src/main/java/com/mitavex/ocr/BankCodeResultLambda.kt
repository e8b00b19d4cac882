/*
 * Adapts a bridge response callback into a (String?) -> Unit, so a picked file path goes to
 * BankCodeOcrHandler.handleResult and its result returns to the page.
 */
package com.mitavex.ocr

import android.app.Activity
import com.mitavex.ocr.handler.BankCodeOcrHandler
import wendu.webviewjavascriptbridge.WVJBWebView

internal class BankCodeResultLambda(private val activity: Activity, private val callback: WVJBWebView.WVJBResponseCallback<Any>):(String?) -> Unit {
    override fun invoke(filePath: String?) {
        BankCodeOcrHandler.handleResult(activity, filePath, { callback.onResult(it) })
    }
}
