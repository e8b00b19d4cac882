/*
 * Shows a trajectory's points in a divided list, reading the data from a sticky EventBus event
 * instead of intent extras. While TrajectoryActivity reports a batch reverse-geocoding run, a
 * timer redraws the list so that addresses filled in elsewhere show up, and the timer stops itself
 * once that flag clears. On destroy the timer is cancelled, and the sticky event is removed only
 * when the screen is finishing.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.ITrajectoryPoint
import com.talmedor.anetu.common.data.TrajectoryInfo
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

class TrajectoryPointActivity : BaseActivity() {
    /**
     * This is lateinit and stays unset when onCreate returns early, so onDestroy checks
     * isInitialized before using it.
     */
    private lateinit var info: TrajectoryInfo<ITrajectoryPoint>

    private var adapter: AdapterX<TrajectoryPointHolder, ITrajectoryPoint>? = null

    private var timer:Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trajectory_point)
        // The sticky event is posted before launch and kept until this screen finishes, so a
        // recreated screen reads it again. Without it (a restarted process) the screen closes.
        this.info = EventBus.getDefault().getStickyEvent(TrajectoryInfo::class.java) as TrajectoryInfo<ITrajectoryPoint>?
            ?: return finish()
        this.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@TrajectoryPointActivity.context)
            addItemDecoration(DividerItemDecoration(this@TrajectoryPointActivity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(this@TrajectoryPointActivity.context, R.drawable.divider_horizontal_10)!!)
            })
        }

        this.adapter = AdapterX(context, TrajectoryPointHolder::class, this.info.rawDatas)
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The flag is read only once here, so no timer starts if batch geocoding begins after this
        // screen has opened.
        if (TrajectoryActivity.regeocodingBatch) {
            refreshAddress()
        }
    }

    // Redraws the list periodically while batch reverse geocoding is running
    private fun refreshAddress(){
        this.timer = Timer()
        // The first redraw comes after 1000 ms and then every 2000 ms; run executes on the timer
        // thread, so the adapter is touched only through runOnUiThread.
        this.timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    adapter?.notifyDataSetChanged()
                    if (!TrajectoryActivity.regeocodingBatch){
                        timer!!.cancel()
                    }
                }
            }
        },1000,2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.timer?.cancel()
        if (isFinishing && ::info.isInitialized) EventBus.getDefault().removeStickyEvent(this.info)
    }
}
