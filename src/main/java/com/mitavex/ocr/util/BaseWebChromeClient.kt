package com.mitavex.ocr.util

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.mitavex.ocr.getActivity
import com.mitavex.ocr.handler.FileChooserHandler

/** Answers the page's file inputs with FileChooserHandler, from the activity that hosts the page. */
open class BaseWebChromeClient : WebChromeClient() {
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
        val activity = webView.context.getActivity() ?: return false
        FileChooserHandler(activity, fileChooserParams) { filePathCallback.onReceiveValue(it) }.start()
        return true
    }
}
