/*
 * Holds one tab and whether its switch is on in the settings list.
 */
package com.talmedor.anetu.activity.vehicleselect

class CarTabData(tab: CarTab, checked: Boolean) {
     val tab: CarTab
     var checked: Boolean

    init {
        this.tab = tab
        this.checked = checked
    }
}
