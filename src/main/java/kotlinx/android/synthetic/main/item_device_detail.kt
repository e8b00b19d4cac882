@file:JvmName("ItemDeviceDetailKt")

package kotlinx.android.synthetic.main.item_device_detail

import android.widget.LinearLayout
import android.widget.TextView
import com.talmedor.anetu.customer.R
import kotlinx.android.extensions.LayoutContainer

// The views of layout item_device_detail, by id.
val LayoutContainer.itemDeviceDetail: LinearLayout get() = containerView!!.findViewById(R.id.itemDeviceDetail)
val LayoutContainer.tvLabel: TextView get() = containerView!!.findViewById(R.id.tvLabel)
val LayoutContainer.tvValue: TextView get() = containerView!!.findViewById(R.id.tvValue)
