package com.mitavex.ocr.interfaces

import wendu.webviewjavascriptbridge.WVJBWebView

/** A JS bridge handler whose answer may be any value. */
fun interface JsHandler<T> : WVJBWebView.WVJBHandler<T, Any>
