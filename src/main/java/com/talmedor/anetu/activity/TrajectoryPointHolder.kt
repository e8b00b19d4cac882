/*
 * Binds one trajectory point to a list row, formatting its time, speed, heading and address for
 * display.
 */
package com.talmedor.anetu.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.LayoutId
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.ITrajectoryPoint
import java.text.SimpleDateFormat

@LayoutId(R.layout.trajectory_point_item)
class TrajectoryPointHolder(v: View) : IViewHolder<ITrajectoryPoint>(v) {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun update(data: ITrajectoryPoint, position: Int) {
        itemView.findViewById<TextView>(R.id.trajectoryDate).text = dateFormat.format(data.time)
        itemView.findViewById<TextView>(R.id.trajectoryStatus).text = data.vehicleState.label

        // Space flag plus width 3, for example 45 becomes " 45km/h" and 5 becomes "  5km/h".
        itemView.findViewById<TextView>(R.id.trajectorySpeed).text = String.format("% 3dkm/h", data.speed)

        // If the mode, icon or gradients is null, the image is left as it was, which on a reused
        // row keeps an earlier point's icon.
        data.locationMode?.icon?.gradients?.get(0)?.also {
            itemView.findViewById<ImageView>(R.id.trajectoryLocationType).setImageResource(it)
        }


        // Offsets the heading by 45 degrees, for example a direct of 90 gives a rotation of 45.
        itemView.findViewById<ImageView>(R.id.trajectoryDirection).rotation = (data.direct - 45).toFloat()

        // Placeholder text is shown until a callback sets formatedAddress.
        itemView.findViewById<TextView>(R.id.trajectoryAddress).text = data.formatedAddress ?: "地址：数据加载中"
    }
}
