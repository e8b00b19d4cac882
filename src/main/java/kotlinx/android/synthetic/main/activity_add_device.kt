@file:JvmName("ActivityAddDeviceKt")

package kotlinx.android.synthetic.main.activity_add_device

import android.app.Activity
import android.inputmethodservice.KeyboardView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrolia.platenumber.SquareEditText
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.share.ToolbarX

// The views of layout activity_add_device, by id.
val Activity.buttonCommit: TextView get() = findViewById(R.id.buttonCommit)
val Activity.deviceInfoLayout: ConstraintLayout get() = findViewById(R.id.deviceInfoLayout)
val Activity.etCarColor: EditText get() = findViewById(R.id.etCarColor)
val Activity.etCarNumber: SquareEditText get() = findViewById(R.id.etCarNumber)
val Activity.etDeviceUsingType: TextView get() = findViewById(R.id.etDeviceUsingType)
val Activity.etEngineNo: EditText get() = findViewById(R.id.etEngineNo)
val Activity.etIMEI: TextView get() = findViewById(R.id.etIMEI)
val Activity.etNickname: EditText get() = findViewById(R.id.etNickname)
val Activity.etOwnerName: EditText get() = findViewById(R.id.etOwnerName)
val Activity.etRegisterDate: TextView get() = findViewById(R.id.etRegisterDate)
val Activity.etVIN: EditText get() = findViewById(R.id.etVIN)
val Activity.guideTip: TextView get() = findViewById(R.id.guideTip)
val Activity.ivEngineNoHelp: ImageView get() = findViewById(R.id.ivEngineNoHelp)
val Activity.ivScanPlate: ImageView get() = findViewById(R.id.ivScanPlate)
val Activity.ivScanVIN: ImageView get() = findViewById(R.id.ivScanVIN)
val Activity.ivVinHelp: ImageView get() = findViewById(R.id.ivVinHelp)
val Activity.keyboard_view: KeyboardView get() = findViewById(R.id.keyboard_view)
val Activity.plateNumLayout: LinearLayout get() = findViewById(R.id.plateNumLayout)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.textView10: TextView get() = findViewById(R.id.textView10)
val Activity.textView11: TextView get() = findViewById(R.id.textView11)
val Activity.textView12: TextView get() = findViewById(R.id.textView12)
val Activity.textView13: TextView get() = findViewById(R.id.textView13)
val Activity.textView2: TextView get() = findViewById(R.id.textView2)
val Activity.textView3: TextView get() = findViewById(R.id.textView3)
val Activity.textView4: TextView get() = findViewById(R.id.textView4)
val Activity.textView5: TextView get() = findViewById(R.id.textView5)
val Activity.textView6: TextView get() = findViewById(R.id.textView6)
val Activity.textView8: TextView get() = findViewById(R.id.textView8)
val Activity.textView9: TextView get() = findViewById(R.id.textView9)
val Activity.toolbar: ToolbarX get() = findViewById(R.id.toolbar)
val Activity.tvCarModel: TextView get() = findViewById(R.id.tvCarModel)
