@file:JvmName("ActivityDeviceDetailKt")

package kotlinx.android.synthetic.main.activity_device_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R
import ezy.ui.view.RoundButton

// The views of layout activity_device_detail, by id.
val Activity.btBuyService: RoundButton get() = findViewById(R.id.btBuyService)
val Activity.btDelete: RoundButton get() = findViewById(R.id.btDelete)
val Activity.btEdit: TextView get() = findViewById(R.id.btEdit)
val Activity.deviceType: RoundButton get() = findViewById(R.id.deviceType)
val Activity.dueServiceLayout: RelativeLayout get() = findViewById(R.id.dueServiceLayout)
val Activity.infoLayout: LinearLayout get() = findViewById(R.id.infoLayout)
val Activity.ivLowpower: ImageView get() = findViewById(R.id.ivLowpower)
val Activity.powerLevelLayout: LinearLayout get() = findViewById(R.id.powerLevelLayout)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.rootLayout: LinearLayout get() = findViewById(R.id.rootLayout)
val Activity.item_device_detail: View get() = findViewById(R.id.item_device_detail)
val Activity.topInfo: LinearLayout get() = findViewById(R.id.topInfo)
val Activity.tvDueServiceDate: TextView get() = findViewById(R.id.tvDueServiceDate)
val Activity.tvLabel: TextView get() = findViewById(R.id.tvLabel)
val Activity.tvModelName: TextView get() = findViewById(R.id.tvModelName)
val Activity.tvPower: TextView get() = findViewById(R.id.tvPower)
val Activity.tvProdNumber: TextView get() = findViewById(R.id.tvProdNumber)
