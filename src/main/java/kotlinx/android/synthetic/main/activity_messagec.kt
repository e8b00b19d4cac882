@file:JvmName("ActivityMessagecKt")

package kotlinx.android.synthetic.main.activity_messagec

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.share.ToolbarX

// The views of layout activity_messagec, by id.
val Activity.btFollowWechat: TextView get() = findViewById(R.id.btFollowWechat)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.toolbar: ToolbarX get() = findViewById(R.id.toolbar)
