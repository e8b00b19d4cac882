package com.mitavex.ocr.interfaces

/** A JS bridge handler taking the page's data as text. */
fun interface JsHandlerString : JsHandler<String>
