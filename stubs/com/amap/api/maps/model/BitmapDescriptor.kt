// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor and BitmapDescriptorFactory
// (3D map SDK): an icon as a plain Android Bitmap.
package com.amap.api.maps.model

import android.app.ActivityThread
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import androidx.core.content.ContextCompat

class BitmapDescriptor(val bitmap: Bitmap) {
    val width get() = bitmap.width
    val height get() = bitmap.height

    fun recycle() = bitmap.recycle()
}

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromResource(resId: Int): BitmapDescriptor {
        val context = ActivityThread.currentApplication()
        BitmapFactory.decodeResource(context.resources, resId)?.let { return BitmapDescriptor(it) }
        val drawable = ContextCompat.getDrawable(context, resId)!!
        val bitmap = Bitmap.createBitmap(maxOf(1, drawable.intrinsicWidth), maxOf(1, drawable.intrinsicHeight),
            Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptor(bitmap)
    }

    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)

    @JvmStatic
    fun fromView(view: View): BitmapDescriptor {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(maxOf(1, view.measuredWidth), maxOf(1, view.measuredHeight),
            Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDescriptor(bitmap)
    }
}
