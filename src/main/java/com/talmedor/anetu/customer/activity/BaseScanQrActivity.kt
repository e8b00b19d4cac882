package com.talmedor.anetu.customer.activity

import android.app.Activity
import android.content.Intent
import com.talmedor.anetu.share.KEY_SCAN_QR_CODE

/**
 * A screen that starts the scanner with startQrscanActivity (request code 1) and takes the scanned
 * code in onGetScanResult.
 */
abstract class BaseScanQrActivity : BaseActivity() {
    abstract fun onGetScanResult(code: String)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra(KEY_SCAN_QR_CODE)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && code != null) onGetScanResult(code)
    }
}
