@file:JvmName("ActivityVehicleLicenseOcrKt")

package kotlinx.android.synthetic.main.activity_vehicle_license_ocr

import android.app.Activity
import android.view.SurfaceView
import android.widget.ImageView
import com.mitavex.ocr.R
import com.mitavex.ocr.view.DrivingLicenseViewFinder

// The views of layout activity_vehicle_license_ocr, by id.
val Activity.sv_preview: SurfaceView get() = findViewById(R.id.sv_preview)
val Activity.finderView: DrivingLicenseViewFinder get() = findViewById(R.id.finderView)
val Activity.btCancel: ImageView get() = findViewById(R.id.btCancel)
val Activity.btFlash: ImageView get() = findViewById(R.id.btFlash)
