package com.talmedor.anetu.data

import java.io.Serializable

/** One match of GisApiRedirect.carKeyAutoMatch; nothing reads its fields yet. */
class WatchSearch : Serializable
