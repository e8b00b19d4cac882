/*
 * Passes updatePosition with 10000 ms to a LifecycleTimer tied to the activity. The task requests
 * details for each selected vehicle and posts only up-to-date results on the default EventBus.
 */
package com.talmedor.anetu.util

import androidx.appcompat.app.AppCompatActivity
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.net.API
import org.greenrobot.eventbus.EventBus

class CarPositionUpdater(activity: AppCompatActivity) {
    private val updatePosition = Runnable {
        // toList iterates over a snapshot, so changes to the selected ids during the loop do not
        // affect it.
        DataBuffer.selectedVehicleIds.toList().forEach {
            API.api.fetchVehicleDetail(it)
                    .subscribeXBuilder(activity)
                    .progress { null }
                    .failed { true }
                    .response {
                        if (it.data.isUpToDate) {
                            EventBus.getDefault().post(it.data)
                        }
                    }
        }
    }

    init {
        LifecycleTimer(activity, 10000, updatePosition)
    }
}
