package com.talmedor.anetu.common.data

import java.util.LinkedList

/** A queue that keeps at most [limit] elements: adding to a full queue drops the oldest. */
class LimitQueue<E>(private val limit: Int) : LinkedList<E>() {
    override fun add(element: E): Boolean {
        while (size >= limit) removeFirst()
        return super.add(element)
    }
}
