package com.mitavex.ocr.interfaces

import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/** Takes the page's data as a JSON object; a string is parsed, anything else counts as empty. */
fun interface JsHandlerJsonObject : JsHandler<Any> {
    fun handler(data: JSONObject, f: WVJBWebView.WVJBResponseCallback<Any>)

    override fun handler(data: Any?, f: WVJBWebView.WVJBResponseCallback<Any>) =
        handler(data as? JSONObject ?: (data as? String)?.let { JSONObject(it) } ?: JSONObject(), f)
}
