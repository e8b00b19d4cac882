/*
 * Tag attached to a map marker: either a vehicle id with its SmoothMoveMarker, or a product
 * number. The fields that the chosen constructor skips stay null.
 */
package com.talmedor.anetu.util

import com.talmedor.anetu.common.util.map.SmoothMoveMarker

class MarkerHolder {

    var vid: Long? = null
    var smoothMoveMarker: SmoothMoveMarker? = null
    var prodNum: String? = null

    constructor(vid: Long, move: SmoothMoveMarker) {
        this.vid = vid
        this.smoothMoveMarker = move
    }

    constructor(prodNum: String) {
        this.prodNum = prodNum
    }
}
