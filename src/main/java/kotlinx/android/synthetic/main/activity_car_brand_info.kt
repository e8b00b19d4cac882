@file:JvmName("ActivityCarBrandInfoKt")

package kotlinx.android.synthetic.main.activity_car_brand_info

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cc.solart.wave.WaveSideBarView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.share.ToolbarX

// The views of layout activity_car_brand_info, by id.
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.side_view: WaveSideBarView get() = findViewById(R.id.side_view)
val Activity.toolbar: ToolbarX get() = findViewById(R.id.toolbar)
