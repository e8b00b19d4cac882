/*
 * Shows the vtravel layout, with no setup beyond what the base activity provides.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity

class VTravelActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vtravel)
    }
}
