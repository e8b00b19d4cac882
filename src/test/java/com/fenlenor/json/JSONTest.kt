/*
 * Checks JSON round trips. A linked map serialises with its keys in insertion order and nested
 * lists as arrays, while fromJSON takes a container class plus an element class, with Int given as
 * its primitive type.
 */
package com.fenlenor.json

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JSONTest {

    @Test
    fun objectsGoToJsonAndBack() {
        // linkedMapOf keeps insertion order, which fixes the key order of the expected string.
        val json = JSON.toJSON(linkedMapOf("plate" to "A12345", "speed" to 60, "tags" to listOf("gps", "dvr")))

        assertEquals("""{"plate":"A12345","speed":60,"tags":["gps","dvr"]}""", json)
        assertEquals(listOf(1, 2, 3), JSON.fromJSON("[1,2,3]", List::class.java, Int::class.javaPrimitiveType!!))
        assertEquals(mapOf("a" to "x"), JSON.fromJSON("""{"a":"x"}""", Map::class.java, String::class.java))
    }
}
