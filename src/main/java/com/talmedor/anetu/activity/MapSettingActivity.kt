package com.talmedor.anetu.activity

import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import com.garrolia.xintent.preferences.XPreferences
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.util.WipeCashUtils
import com.talmedor.anetu.data.keysetting.AppSetting

class MapSettingActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_map_setting)

    // Each switch starts from its saved value; the defaults are zoom on, long light and traffic
    // off.
    findViewById<Switch>(R.id.zoomInButton).apply {
      isChecked = XPreferences.get(this@MapSettingActivity.context, AppSetting.zoom, Boolean::class.java, true)
    }

    findViewById<Switch>(R.id.longBright).apply {
      isChecked = XPreferences.get(this@MapSettingActivity.context, AppSetting.longLight, Boolean::class.java, false)
    }

    findViewById<Switch>(R.id.traffic).apply {
      isChecked = XPreferences.get(this@MapSettingActivity.context, AppSetting.traffic, Boolean::class.java, false)
    }
    findViewById<TextView>(R.id.wipeCash).apply {
      setOnClickListener {
        // The cache is cleared only when the confirm callback reports true.
        helper.showDefaultConfirmDialog(this@MapSettingActivity.context, "确认清除缓存吗？", "确定", "取消"){
          if (it){
            WipeCashUtils.clearAllCache(this@MapSettingActivity.context)
          }
        }
      }
    }

  }

  /**
   * Switch states are saved only here, not on toggle, so changes are lost if the process dies
   * before onDestroy runs.
   */
  override fun onDestroy() {
    super.onDestroy()
    XPreferences.set(context, AppSetting.zoom, findViewById<Switch>(R.id.zoomInButton).isChecked)
    XPreferences.set(context, AppSetting.longLight, findViewById<Switch>(R.id.longBright).isChecked)
    XPreferences.set(context, AppSetting.traffic, findViewById<Switch>(R.id.traffic).isChecked)

  }
}
