/*
 * Holds the VIN result key, reads the VIN from a result Intent, and checks or requests camera
 * permission.
 */
@file:JvmName("VinScanActivityKt")

package com.garrolia.ocr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

private const val OCR_SCAN_KEY_VIN = "OCR_SCAN_KEY_VIN"

/**
 * Null when the extra is missing, as after cancel.
 */
val Intent.getOcrVin: String? get() = getStringExtra(OCR_SCAN_KEY_VIN)

/**
 * Returns the state at call time; a request made here is answered later, so this call still
 * returns false.
 */
fun Activity.hasCameraPermission(requestPermissions: Boolean): Boolean {
    val hasPermission = ActivityCompat.checkSelfPermission(
        this, Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED
    if (!hasPermission && requestPermissions) {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.CAMERA), 1
        );
    }
    return hasPermission;
}
