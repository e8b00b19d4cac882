/*
 * Hosts the main vehicle-watch screen. onCreate starts MQTT and notifies the login delegate. It
 * resets cached data when the signed-in user changed, then loads the data buffer and posts each
 * selected vehicle position on the event bus with updating switched on. Map and watch behaviour is
 * delegated to a MainWatchUtil, whose lifecycle methods are forwarded from this activity's
 * callbacks, so watchUtil must exist before onResume runs. Back, by key or button, opens the
 * customer MainActivity when none is on the activity stack, then finishes this one.
 */
package com.talmedor.anetu.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.setStatusBar
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.customer.CustomerData
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.util.PayResult
import com.talmedor.anetu.share.util.PayUtil
import com.talmedor.anetu.util.CarPositionUpdater
import com.talmedor.anetu.util.MainWatchUtil
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

    private lateinit var watchUtil: MainWatchUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setStatusBar(false)
        App.getInstance(context).startMqtt()
        appDelegate.onUserLogin()
        downloadDataForB()
        DataBuffer.load(context,true)
        // The callback's argument is ignored: every entry in vehiclePosDatas is flagged for
        // updating and posted, not only the fetched ones.
        DataBuffer.fetchSelectedVehiclePosition(context) { _ ->
            DataBuffer.vehiclePosDatas.forEach {
                it.isStartUpdate = true
                EventBus.getDefault().post(it)
            }
        }
        watchUtil = object : MainWatchUtil(this, App.mqttUtil) {
            // MainWatchUtil looks up its views through this override, so it finds them in this
            // activity's layout.
            override fun <V : View> findViewById(id: Int): V {
                return this@MainActivity.findViewById(id)
            }
        }
        // removeStickyEvent both reads and consumes the pending CustomerData, so it is handed over
        // once. It yields null when no such sticky event was posted.
        watchUtil.setCustomerData(EventBus.getDefault().removeStickyEvent(CustomerData::class.java))
        watchUtil.onCreate(savedInstanceState)
        findViewById<ImageButton>(R.id.ivBackKey).setOnClickListener { checkShowMaincPage() }
        PayUtil(this) {
            when (it) {
                // Only vehicles that are both selected and in the paid list get their due date
                // refreshed. For example, selected [1,2,3] and paid [2,5] update [2], and an empty
                // intersection skips the call.
                PayResult.OK -> DataBuffer.selectedVehicleIds.filter { vid -> PayUtil.vids.contains(vid) }
                    .takeIf { ids -> ids.isNotEmpty() }
                    ?.let(watchUtil::updateDueServiceDate)
                PayResult.ERROR ->  helper.showDialog(context, "支付失败！")
                PayResult.CANCELED -> Log.i("TAG", "PayResult.CANCELED")
                else -> {}
            }
        }
        CarPositionUpdater(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkShowMaincPage()
            // Returning true consumes the key, so the default back handling doesn't also run.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** The title and text of the tip for a vehicle that is fortified already. */
    fun getFortifyTipsContent(isRented: Boolean) = "车辆已设防" to
        if (isRented) "车辆在租期内，设防由租车客户管理" else "如需修改设防，请先撤防"

    private fun checkShowMaincPage() {
        // The customer main screen is started with NEW_TASK only when no instance is on the app's
        // activity stack. This activity finishes either way.
        AppBase.activityStack
            .filterIsInstance<com.talmedor.anetu.customer.activity.MainActivity>()
            .ifEmpty {
                Intent(context, com.talmedor.anetu.customer.activity.MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .let(this::startActivity)
            }
        finish()
    }

    /**
     * 更新数据库缓存。
     */
    private fun downloadDataForB() {
        val appSettings = AppSettings.get(context)
        val user = user
        // A last user id that differs from the current user means the cache belongs to someone
        // else, so the database and buffer are cleared. Type B users are then sent to
        // DataLoadingActivity; other users have their id recorded immediately, with the current
        // time.
        if (appSettings.lastUserId != user.id.toLong()) {
            db.clearUserData()
            DataBuffer.onUserChanged()
            if (user.isUserTypeB) XIntent.startActivity(context, DataLoadingActivity::class.java)
            else AppSettings.updateLastUserId(context, user.id.toLong(),System.currentTimeMillis())
        }
    }

    override fun onResume() {
        super.onResume()
        watchUtil.onResume()
    }

    override fun onPause() {
        super.onPause()
        watchUtil.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        watchUtil.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        watchUtil.onDestroy()
        // The buffer is saved after the watch util has been torn down.
        DataBuffer.save(context)
    }
}
