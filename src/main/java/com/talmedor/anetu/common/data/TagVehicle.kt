/*
 * Wraps either a tag tree node or a vehicle; isTag tells which one is set.
 */
package com.talmedor.anetu.common.data

import com.garrolia.xintent.data.Node

//标签或车
class TagVehicle(var tag: Node<Tag>? = null, var vehicle: Vehicle? = null) {
    val isTag: Boolean
        get() = tag != null

    fun tagName(): String {
        // Returns the text after the last '|' of the tag path, or the whole path if there is no
        // '|'.
        return tag!!.value.tagNamePath.substringAfterLast('|')
    }
}
