/*
 * Handles a paged device list: with data it runs loadDevicesOrder against the saved prodNums,
 * stores the list on MainActivity and shows part of it; with none it switches to the logged-in,
 * no-device state.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import com.talmedor.anetu.share.user.UserSetting

class DevicesLoadedHandler(
    private val setting: UserSetting,
    private val mainActivity: MainActivity,
) :(PagedResponse3<DeviceItem>) -> Unit{
    override fun invoke(r:PagedResponse3<DeviceItem>) {
        if (r.data.hasData()) {
            loadDevicesOrder(r.data.datas, setting.prodNums)
            mainActivity.devices = r.data.datas
            // At most three are shown; with five devices only indices 0 to 2 appear.
            mainActivity.showDevices(r.data.datas.subList(0, 3.coerceAtMost(mainActivity.devices.size)))
        } else {
            mainActivity.initAsLoginNoDevice()
            mainActivity.helper.dismissProgressDialog(mainActivity.context)
        }
    }
}
