/*
 * Enum of keys that name individual app settings; it declares only constants.
 */
package com.talmedor.anetu.data.keysetting

enum class AppSetting{
    phone,
    longLight,
    zoom,
    traffic,
    /**报警类型开关*/
    ALARM_TYPES,
    domain,
    /**显示集团下的车辆*/
    SHOW_GROUP_VEHICLE,
}
