/*
 * Shows three map switches whose states are loaded from AppSettings, plus a clear-cache entry
 * guarded by a confirmation dialog. Switch changes are not saved as they happen; they are written
 * back to AppSettings only in onDestroy.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.util.WipeCashUtils
import com.talmedor.anetu.data.settings.AppSettings

class MapSettingActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_map_setting)

    findViewById<Switch>(R.id.zoomInButton).apply {
      isChecked = AppSettings[this@MapSettingActivity.context].zoom
    }

    findViewById<Switch>(R.id.longBright).apply {
      isChecked = AppSettings[this@MapSettingActivity.context].longLight
    }

    findViewById<Switch>(R.id.traffic).apply {
      isChecked = AppSettings[this@MapSettingActivity.context].traffic
    }
    findViewById<TextView>(R.id.wipeCash).apply {
      setOnClickListener {
        helper.showDefaultConfirmDialog(this@MapSettingActivity.context, "确认清除缓存吗？", "确定", "取消"){
          // The cache is cleared only when the dialog callback reports true.
          if (it){
            WipeCashUtils.clearAllCache(this@MapSettingActivity.context)
          }
        }
      }
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // Each switch's final state is copied into the settings object, which is then saved in one
    // step at teardown.
    AppSettings[context].apply {
      zoom = findViewById<Switch>(R.id.zoomInButton).isChecked
      longLight = findViewById<Switch>(R.id.longBright).isChecked
      traffic = findViewById<Switch>(R.id.traffic).isChecked
    }.save(context)

  }
}
