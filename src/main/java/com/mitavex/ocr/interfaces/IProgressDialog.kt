package com.mitavex.ocr.interfaces

/** A screen that shows a progress dialog while the OCR runs. */
interface IProgressDialog {
    fun showProgressDialog()

    fun dismissProgressDialog()
}
