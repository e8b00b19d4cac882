/*
 * Lists the drive, walk and ride route modes, each with a display label.
 */
package com.talmedor.anetu.activity

enum class RouteType(val label:String) {
    DRIVE("驾车导航"),
    WALK("步行导航"),
    RIDE("骑行导航");
}
