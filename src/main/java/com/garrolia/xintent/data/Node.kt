package com.garrolia.xintent.data

/** A tree node holding value, with its parent (null for a root) and its children. */
class Node<T>(val value: T, var parent: Node<T>? = null) {
    var children: MutableList<Node<T>> = ArrayList()

    constructor(parent: Node<T>?, value: T, children: MutableList<Node<T>>?) : this(value, parent) {
        if (children != null) this.children = children
    }
}
