/*
 * Shows the screen that follows adding a vehicle and attaches click handlers to its three
 * RoundButtons, which are found by id in activity_add_vehicle_ok.
 */
package com.talmedor.anetu.activity.add

import android.os.Bundle
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import ezy.ui.view.RoundButton

class AddVehicleOKActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_add_vehicle_ok)

    findViewById<RoundButton>(R.id.watchVehicle).setOnClickListener {
    }
    findViewById<RoundButton>(R.id.addVehicle).setOnClickListener {

      // Opens the add-vehicle screen again so another vehicle can be entered.
      AddVehicleActivity.start(context)
    }
    findViewById<RoundButton>(R.id.showVehicle).setOnClickListener {

    }
  }
}
