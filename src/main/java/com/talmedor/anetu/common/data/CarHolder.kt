package com.talmedor.anetu.common.data

import com.talmedor.anetu.common.util.map.SmoothMoveMarker

/** A watched vehicle's marker mover on the map. */
class CarHolder(var smoothMoveMarker: SmoothMoveMarker? = null)
