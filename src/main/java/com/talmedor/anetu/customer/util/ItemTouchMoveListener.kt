package com.talmedor.anetu.customer.util

/** Told when a dragged item moves from one position to another; true when the move is taken. */
interface ItemTouchMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
