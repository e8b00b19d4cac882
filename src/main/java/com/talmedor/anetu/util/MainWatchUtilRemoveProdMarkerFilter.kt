package com.talmedor.anetu.util

import com.talmedor.anetu.common.util.map.ProdMarkerHolder

private class MainWatchUtilRemoveProdMarkerFilter(
    private val prodNum: String
) : (Any) -> Boolean {

    /**
     * Matching holders are removed as a side effect; non-holders give false.
     */
    override fun invoke(it: Any) =
        ((it as? ProdMarkerHolder)?.prodNum == prodNum)
            .also { b -> if (b) (it as ProdMarkerHolder).remove() }
}
