@file:JvmName("ActivityTripKt")

package kotlinx.android.synthetic.main.activity_trip

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R

// The views of layout activity_trip, by id.
val Activity.ivDateFilter: ImageView get() = findViewById(R.id.ivDateFilter)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
