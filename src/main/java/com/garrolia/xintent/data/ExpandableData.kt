package com.garrolia.xintent.data

/** Groups of G, each with a list of children of C. */
interface ExpandableData<G, C> {
    fun getGroup(groupIndex: Int): G
    fun getGroupCount(): Int
    fun getChildCount(groupIndex: Int): Int
    fun getChild(groupIndex: Int, childIndex: Int): C?
}
