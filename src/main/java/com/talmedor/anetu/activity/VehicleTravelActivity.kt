/*
 * Shows the vehicle travel layout and overrides the right title icon click with a handler that
 * does nothing.
 */
package com.talmedor.anetu.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity

class VehicleTravelActivity : BaseActivity() {
    lateinit var dialog:Dialog
    lateinit var seekBar: SeekBar
    lateinit var progressTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_travel)
    }

    override fun onTitleIconRightClick(v: View) {
    }
}
