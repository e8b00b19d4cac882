/*
 * Shows the user's alarm types as a list of switches and saves the checked set to the server on
 * every toggle. start() chains two requests through Waterfall, first the valid alarm types and
 * then the user's enabled ids, and the last step marks the matching types checked before passing
 * the list as an extra. onCreate reads that list back and binds it through MyAdapter. All switches
 * share one listener, which updates the model and calls updateSetting.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.adapter.IBaseAdapter
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.WarnningType
import java.io.Serializable

class MsgSettingActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val userId = context.getUser().userId
            Waterfall.flow<Any> { thisFlow, f ->
                api.getAlarmTypesByUserId(userId).subscribeX(context){
                    f.next(it.data.filter{it.valid()})
                }
            }.flow<Any> { thisFlow,f ->
                api.getUserAlarmTypeSetting(userId).subscribeX(context){
                    f.next(it.data.ids)
                }
            }.flow { thisFlow, it ->
                // mark the alarm types the user has enabled as checked
                val ret= it.getPreResult<String>()
                val data= it.getResult<List<WarnningType>>(0)
                // For example, "3,7" checks types 3 and 7. Empty pieces from "" or a trailing
                // comma are dropped, and ids with no matching type are ignored.
                ret?.split(',')?.filter{it.isNotEmpty()}?.map{it.toInt()}?.forEach { id->
                    data.firstOrNull{it.id==id}?.isChecked=true
                }
                XIntent.startActivity(context,MsgSettingActivity::class.java,data as Serializable)
            }

        }
    }



    val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        val setting = button.getTag() as WarnningType
        // Setting a switch from code, as at bind time or on rollback, already matches the model,
        // so no request is sent.
        if (setting.isChecked != isChecked) {
            setting.isChecked = isChecked
            updateSetting(button, setting)
        }
    }

    private lateinit var warnings: List<WarnningType>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_setting)
        warnings= XIntent.readSerializableExtraList(this,WarnningType::class.java)!!
        helper.initGroupAsListView(findViewById<LinearLayout>(R.id.list),MyAdapter(context,warnings))
    }

    private fun updateSetting(v: CompoundButton, setting: WarnningType) {
        val sb = StringBuilder()
        // For checked ids 2 and 5 this builds ",2,5", which is trimmed to "2,5". With none checked
        // it sends "".
        warnings.filter{it.isChecked}.map { it.id}.forEach { sb.append(',').append(it) }
        if (sb.length > 0) sb.deleteCharAt(0)
        api.setShowWarnningType(user.userId, sb.toString()).subscribeXBuilder(context)
                .failed {
                    setting.isChecked = !setting.isChecked
                    // Restoring the switch fires the listener again, but the model already agrees,
                    // so nothing is resent.
                    v.isChecked = setting.isChecked
                    false
                } .build()
    }

    private inner class MyAdapter
            constructor(context: Context, datas: List<WarnningType>) : IBaseAdapter<WarnningType>(context, datas, R.layout.switch_setting_white_green) {

        override fun updateItemView(setting: WarnningType, position: Int, convertView: View, parent: ViewGroup) {
            val vs = convertView as Switch
            vs.tag = setting
            vs.setOnCheckedChangeListener(onCheckedChangeListener)
            vs.text=setting.name
            vs.isChecked=setting.isChecked
        }
    }
}
