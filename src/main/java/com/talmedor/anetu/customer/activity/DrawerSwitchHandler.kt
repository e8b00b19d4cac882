/*
 * On true, opens DataLoadingActivity with a true extra via TrueExtraSetter; false does nothing.
 */
package com.talmedor.anetu.customer.activity

class DrawerSwitchHandler(private val mainActivity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if(value) {
            mainActivity.startActivity("com.talmedor.anetu.activity.DataLoadingActivity", TrueExtraSetter)
        }
    }
}
