/*
 * Checks the drawable DSL builders under Robolectric. A state list built from a sized rectangle
 * and an oval switches its current drawable as the state changes, and a ring drawn at level zero
 * fills both sides of its circle.
 */
package com.fenlenor.image

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawableDSLTest {

    @Test
    fun buildsAStateListDrawableThatFollowsTheViewState() {
        val pressedShape = rectangleDrawable {
            color = Color.RED
            size { width = 40; height = 20 }
            radius { radius = 4f }
        }
        val normalShape = ovalDrawable { color = Color.BLUE }
        val drawable = stateListDrawable {
            pressed(pressedShape)
            normal(normalShape)
        }

        // The state list takes its 40x20 bounds from the size block of the pressed rectangle.
        assertEquals(40, drawable.bounds.width())
        assertEquals(20, drawable.bounds.height())
        drawable.state = intArrayOf(android.R.attr.state_pressed)
        assertSame(pressedShape, drawable.current)
        // An empty state matches no pressed entry, so the normal oval becomes current.
        drawable.state = intArrayOf()
        assertSame(normalShape, drawable.current)
    }

    @Test
    fun drawsAWholeRingAtLevelZero() {
        val ring = ringDrawable { color = Color.RED }
        ring.setBounds(0, 0, 40, 40)
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        ring.draw(Canvas(bitmap))

        // Points (5, 20) and (34, 20) sit on the left and right edges of the 40x40 ring at mid
        // height; both red means the whole ring is drawn at level 0.
        assertEquals(Color.RED, bitmap.getPixel(5, 20))
        assertEquals(Color.RED, bitmap.getPixel(34, 20))
    }
}
