/*
 * Settings screen that ties on-screen switches to locally stored app settings and to the server's
 * message push channels. On create it loads AppSettings into the zoom and long-light switches and
 * keeps a text snapshot of them. On destroy it writes the switches back, and saves and broadcasts
 * the settings over EventBus only when that snapshot has changed. The WX and SMS switches are
 * filled from the server's push-way list. Toggling either one copies both switch states into the
 * shared userSysSetModel, sends its messagePushWay, and rolls the toggle back if the request
 * fails.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.formatText
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.util.WipeCashUtils
import com.talmedor.anetu.data.ReciveMsgType
import com.talmedor.anetu.data.UserSysSetModel
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.WarningSettingApi
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    /**
     * Comma-joined snapshot taken in onCreate; onDestroy only checks it for equality against a
     * fresh snapshot.
     */
    private lateinit var appSettingsBackup: String
    /**
     * Replaced by the server's model in initData; stays at its default when the response carries
     * no data.
     */
    private var userSysSetModel = UserSysSetModel ()

    /**
     * Order is zoom, longLight, traffic, so zoom on, long light off and traffic on gives
     * "true,false,true"; traffic is included although no switch here edits it.
     */
    private fun getAppSettingsBackup(s: AppSettings): String {
        return "${s.zoom},${s.longLight},${s.traffic}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initData()
        val settings = AppSettings.get(context)
        findViewById<Switch>(R.id.zoomInButton).isChecked = settings.zoom
        findViewById<Switch>(R.id.longBright).isChecked = settings.longLight
        // snapshot used in onDestroy to detect changed settings
        appSettingsBackup = getAppSettingsBackup(settings)
        findViewById<Switch>(R.id.switchWxMessage).setOnClickListener {
            updateReciveMsgType(it as Switch)
        }
        findViewById<TextView>(R.id.followWechat).setOnClickListener {
            XIntent.startActivity(context, FollowWechatActivity::class)
        }
        findViewById<Switch>(R.id.switchSmsMessage).setOnClickListener {
            updateReciveMsgType(it as Switch)
        }

        findViewById<TextView>(R.id.messageReminder).setOnClickListener {
            MsgSettingActivity.start(context)
        }
        findViewById<Switch>(R.id.shock_setting).setOnClickListener {

        }
        findViewById<Switch>(R.id.voice_setting).setOnClickListener {

        }
        findViewById<TextView>(R.id.feedBack).setOnClickListener {
            XIntent.startActivity(context, FeedBackActivity::class.java)
        }
        // Shows the current cache size on open; it is refreshed again after each confirmed clear.
        showCashSize()
        findViewById<TextView>(R.id.wipeCash).setOnClickListener {
            // The callback receives whether the user confirmed; only on true is the cache wiped
            // and the size label redrawn.
            helper.showDefaultConfirmDialog(context,"确认清除缓存吗？","确定","取消"){
                if (it){
                    WipeCashUtils.clearAllCache(context)
                    showCashSize()
                    toast("清除缓存成功")
                }
            }
        }
        findViewById<TextView>(R.id.textViewLogout).setOnClickListener {
            App.getInstance(context).onLogout(context)
        }
    }

    fun showCashSize() = findViewById<TextView>(R.id.tvCashSize).formatText(WipeCashUtils.getTotalCacheSizeMB(this))

    private fun initData(){
        api.getMessagePushWay(user.userId).subscribeX(context) {
            // With null data the previous model is kept, so the switches reflect its pushWays.
            it.data?.let { userSysSetModel = it }
            val list = userSysSetModel.pushWays
            findViewById<Switch>(R.id.switchWxMessage).isChecked = list.contains(ReciveMsgType.WX)
            findViewById<Switch>(R.id.switchSmsMessage).isChecked = list.contains(ReciveMsgType.SMS)
        }
    }

    private fun updateReciveMsgType(sw:Switch){
       // The clicked switch has already flipped by the time the listener runs, so both switch
       // states are copied into the model before its messagePushWay is sent.
       loadReciveMsgType()

        api.setMessagePushWay(user.userId,userSysSetModel.messagePushWay!!)
            .subscribeXBuilder(context)
            .failed {
                // Flip the switch back, then resync the model so it matches what the screen shows
                // again.
                sw.isChecked = !sw.isChecked
                loadReciveMsgType()
                return@failed false
            }
            .build()
    }

    fun loadReciveMsgType(){
        userSysSetModel.setPushWays(ReciveMsgType.WX,findViewById<Switch>(R.id.switchWxMessage).isChecked)
        userSysSetModel.setPushWays(ReciveMsgType.SMS,findViewById<Switch>(R.id.switchSmsMessage).isChecked)
    }

    override fun onDestroy() {
        super.onDestroy()
        val settings = AppSettings.get(context)
        settings.longLight = findViewById<Switch>(R.id.longBright).isChecked
        settings.zoom = findViewById<Switch>(R.id.zoomInButton).isChecked
        // For example, if only long light was turned on, "true,false,true" becomes
        // "true,true,true"; the snapshots differ, so the settings are saved and posted.
        if (appSettingsBackup != getAppSettingsBackup(settings)){
            settings.save(context)
            EventBus.getDefault().post(settings)
        }

    }
}
