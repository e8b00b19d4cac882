// Stand-in for versionchecklib's callbacks (com.allenliu.versionchecklib.v2.callback), which no
// registry serves.
package com.allenliu.versionchecklib.v2.callback

import android.app.Dialog
import android.content.Context
import com.allenliu.versionchecklib.v2.builder.UIData

interface RequestVersionListener {
    fun onRequestVersionSuccess(result: String): UIData?
    fun onRequestVersionFailure(message: String?)
}

interface CustomVersionDialogListener {
    fun getCustomVersionDialog(context: Context, data: UIData): Dialog
}
