package com.talmedor.anetu.customer.util

/**
 * Told of each step of a list item's drag (onItemMove, true when the item moved) and of the drag's
 * end.
 */
interface ItemTouchMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onActionEnd() {}
}
