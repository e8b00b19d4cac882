/*
 * Lists drawable ids for each signal type used by LocationMode: a base icon, then four variants
 * suffixed 0 to 3. They are kept in the vararg gradients array, so indexes 1 to 4 pick a variant.
 */
package com.talmedor.anetu.common.data

import androidx.annotation.DrawableRes
import com.talmedor.anetu.common.R

private typealias Gradient = Int

enum class SingalIcon(@DrawableRes vararg val gradients: Gradient) {
    WIFI(R.drawable.singal_icon_wifi, R.drawable.singal_icon_wifi0, R.drawable.singal_icon_wifi1, R.drawable.singal_icon_wifi2, R.drawable.singal_icon_wifi3),
    LBS(R.drawable.singal_icon_lbs, R.drawable.singal_icon_lbs0, R.drawable.singal_icon_lbs1, R.drawable.singal_icon_lbs2, R.drawable.singal_icon_lbs3),
    GPS(R.drawable.singal_icon_gps, R.drawable.singal_icon_gps0, R.drawable.singal_icon_gps1, R.drawable.singal_icon_gps2, R.drawable.singal_icon_gps3);
}
