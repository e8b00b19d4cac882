package com.mitavex.ocr.interfaces

/** A JS bridge handler taking the page's data as it comes. */
fun interface JsHandlerAny : JsHandler<Any>
