@file:JvmName("ActivityBankCardCameraKt")

package kotlinx.android.synthetic.main.activity_bank_card_camera

import android.app.Activity
import android.view.SurfaceView
import android.widget.ImageView
import com.mitavex.ocr.R

// The views of layout activity_bank_card_camera, by id.
val Activity.camera_sv: SurfaceView get() = findViewById(R.id.camera_sv)
val Activity.btCancel: ImageView get() = findViewById(R.id.btCancel)
val Activity.btFlash: ImageView get() = findViewById(R.id.btFlash)
