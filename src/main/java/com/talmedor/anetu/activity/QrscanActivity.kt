/*
 * Runs a camera QR scan screen that hands off the first decoded text and then closes. If it was
 * started with the boolean extra "key_scan_qr_code" set to true, the text returns as an OK
 * activity result under that same key. Otherwise it is posted on the default EventBus as a
 * ScanResult. The screen asks for camera permission on create, forwards resume and pause to the
 * scan layout, and shows a flashlight toggle only when the camera's closeLight call succeeds.
 */
package com.talmedor.anetu.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.garrolia.qrcode.ScanLayout
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.setStatusBar
import com.garrolia.xintent.visible
import com.google.zxing.CameraManager
import com.google.zxing.Result
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.share.ScanResult
import com.talmedor.anetu.share.util.requestPermissionsCompat
import kotlinx.android.synthetic.main.activity_qrscan.*
import org.greenrobot.eventbus.EventBus

class QrscanActivity:BaseActivity(){
    companion object {
        fun start(context: Context) = XIntent.startActivity(context, QrscanActivity::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscan)
        setStatusBar(true)
        requestPermission()
        findViewById<ScanLayout>(R.id.scan).scanResultCallback = fun(result:Result):Boolean {
            if (intent.getBooleanExtra("key_scan_qr_code",false)){
                val it=Intent()
                it.putExtra("key_scan_qr_code",result.text)
                setResult(Activity.RESULT_OK,it)
            }else {
                EventBus.getDefault().post(ScanResult(result.text))
            }
            finish()
            return false
        }
        btFlashLight.setOnClickListener {
            // The button label is the only flashlight state kept. The branch depends on whether
            // the label contains the first literal, and each branch swaps the label to the other
            // text, so the label and the light must stay in step.
            if (btFlashLight.getText().toString().contains("开启")) {
                CameraManager.get().openLight()
                btFlashLight.setText("关闭手电筒")
            } else {
                CameraManager.get().closeLight()
                btFlashLight.setText("开启手电筒")
            }
        }

        btFlashLight.visible(checkFlashLightSupporting())
    }
    private fun checkFlashLightSupporting():Boolean{
        // This is a probe of flash support: any exception from closeLight counts as unsupported,
        // and the toggle button is then hidden.
        return try{
            CameraManager.get().closeLight()
            true
        }catch (e:Exception){
            false
        }

    }
    override fun onResume() {
        super.onResume()
        findViewById<ScanLayout>(R.id.scan).onResume(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<ScanLayout>(R.id.scan).onPause()
    }

    private fun requestPermission() {
        // Permission is requested only when not already granted. Scanning is set up on create
        // either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionsCompat("需要相机权限，以使用扫码功能", Manifest.permission.CAMERA)
        }
    }
}
