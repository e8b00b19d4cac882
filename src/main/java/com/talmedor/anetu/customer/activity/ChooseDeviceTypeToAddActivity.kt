/*
 * Lets the user choose which kind of device to add. The GPS button opens the QR scanner, and the
 * scanned code arrives in onGetScanResult. The recorder button fetches a serial number from the
 * server instead. Both paths open AddDeviceActivity with the value and then close this screen.
 */
package com.talmedor.anetu.customer.activity

import android.os.Bundle
import android.widget.TextView

import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.startActivity
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.share.startQrscanActivity

class ChooseDeviceTypeToAddActivity : BaseScanQrActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_device_type_to_add)

        findViewById<TextView>(R.id.btTypeGps).setOnClickListener {
            startQrscanActivity()
        }

        findViewById<TextView>(R.id.btTypeCarRecorder).setOnClickListener {
            subscribeX(moduleApi.fetchCarRecorderSN(), context) {
                startActivity(this@ChooseDeviceTypeToAddActivity, AddDeviceActivity::class, it.data, true)
                finish()
            }
        }
    }

    override fun onGetScanResult(code: String) {
        startActivity(this@ChooseDeviceTypeToAddActivity, AddDeviceActivity::class, code)
        finish()
    }
}
