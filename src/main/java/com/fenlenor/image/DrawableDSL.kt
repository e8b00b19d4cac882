/*
 * Provides top-level factory functions that create Android drawables and color state lists and let
 * a receiver lambda configure them. Bitmap and color drawables are constructed directly and handed
 * to init, with the bitmap variants first sizing their bounds to the intrinsic size. Shape, layer,
 * state-list, color-state-list and clip results go through a builder instead: the factory creates
 * the builder, runs init on it, then calls build, so settings are recorded first and applied only
 * at the end. The shape factories also set the GradientDrawable's shape before the builder writes
 * into it.
 */
package com.fenlenor.image

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.StateListDrawable
import java.io.InputStream
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Marks the builder classes and types that belong to this DSL.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class DrawableDSL

/**
 * Sets bounds to 0, 0, intrinsicWidth, intrinsicHeight by editing the rect returned by bounds in
 * place. It then runs init and returns the same instance, mirroring the setup inlined in each
 * bitmapDrawable factory.
 */
inline private fun BitmapDrawable.applyInit(init: (BitmapDrawable) -> Unit): BitmapDrawable {
    this@applyInit.bounds.left = 0
    this@applyInit.bounds.right = this@applyInit.intrinsicWidth
    this@applyInit.bounds.top = 0
    this@applyInit.bounds.bottom = this@applyInit.intrinsicHeight

    init(this@applyInit)
    return this@applyInit
}


// region BitmapDrawable Constructor Methods

inline fun bitmapDrawable(bitmap: Bitmap, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    // Bounds are set before init, so a 100 by 50 drawable starts at 0, 0, 100, 50 and init may
    // still replace them.
    val drawable = BitmapDrawable(bitmap)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

/**
 * With Resources, intrinsicWidth and intrinsicHeight are scaled to the display density of res, so
 * the bounds follow that scaled size rather than the raw pixel size.
 */
inline fun bitmapDrawable(res: Resources, bitmap: Bitmap, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    val drawable = BitmapDrawable(res, bitmap)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

inline fun bitmapDrawable(filePath: String, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    val drawable = BitmapDrawable(filePath)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

inline fun bitmapDrawable(res: Resources, filePath: String, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    val drawable = BitmapDrawable(res, filePath)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

/**
 * The stream is not closed here; the caller keeps ownership of inStream.
 */
inline fun bitmapDrawable(inStream: InputStream, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    val drawable = BitmapDrawable(inStream)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

inline fun bitmapDrawable(res: Resources, inStream: InputStream, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    val drawable = BitmapDrawable(res, inStream)
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

inline fun bitmapDrawable(res: Resources, resId: Int, init: BitmapDrawable.() -> Unit = {}): BitmapDrawable {
    // The Resources argument is used for decoding and also gives the BitmapDrawable its target
    // density.
    val drawable = BitmapDrawable(res, BitmapFactory.decodeResource(res, resId))
    drawable.bounds.left = 0
    drawable.bounds.right = drawable.intrinsicWidth
    drawable.bounds.top = 0
    drawable.bounds.bottom = drawable.intrinsicHeight

    init(drawable)
    return drawable
}

// endregion

// region ColorDrawable Constructor Methods

inline fun colorDrawable(color: Int, init: ColorDrawable.() -> Unit = {}): ColorDrawable {
    // Unlike the bitmap factories, this leaves the bounds at the drawable's defaults; init runs
    // directly on the new ColorDrawable.
    val drawable = ColorDrawable(color)

    init(drawable)
    return drawable
}

// endregion

// region Util Methods

internal inline fun ifNotNaN(value: Float, body: () -> Unit) {
    // For example, ifNotNaN(Float.NaN) skips the body, while 2f or even an infinity runs it.
    if (!value.isNaN()) {
        body()
    }
}

//endregion

//region ShapeBuilder Methods

inline fun ShapeBuilder.size(init: SizeBuilder.() -> Unit) {
    // Runs the block with ShapeBuilder's size as receiver; its only effect is whatever the block
    // sets on that object.
    size.init()
}

inline fun ShapeBuilder.stroke(init: StrokeBuilder.() -> Unit) {
    stroke.init()
}

inline fun ShapeBuilder.padding(init: PaddingBuilder.() -> Unit) {
    padding.init()
}

/**
 * Write-only: reading it is a compile error because of the ERROR-level deprecation. Setting 8
 * gives top = 8 and bottom = 8.
 */
inline var PaddingBuilder.verticalPadding: Int
    @Deprecated(level = DeprecationLevel.ERROR, message = "Can't get") get() = AnkoInternals.noGetter()
    set(value) {
        top = value
        bottom = value
    }

/**
 * Same write-only pattern, copying the value to left and right.
 */
inline var PaddingBuilder.horizontalPadding: Int
    @Deprecated(level = DeprecationLevel.ERROR, message = "Can't get") get() = AnkoInternals.noGetter()
    set(value) {
        left = value
        right = value
    }

inline fun ShapeBuilder.gradient(init: GradientBuilder.() -> Unit) {
    gradient.init()
}

//endregion

//region RadiusShapeBuilder Methods

inline fun RadiusShapeBuilder.radius(init: RadiusBuilder.() -> Unit) {
    // Available here because rectangleDrawable's receiver is a RadiusShapeBuilder; the block runs
    // on its radiusBuilder.
    radiusBuilder.init()
}

//endregion

// region GradientDrawable Constructor Methods

inline fun rectangleDrawable(init: RadiusShapeBuilder.() -> Unit): GradientDrawable {
    val drawable = GradientDrawable()
    // The shape is set before the builder runs; init only records settings, and build then writes
    // them into this drawable.
    drawable.setShape(Shape.RECTANGLE.value)

    RadiusShapeBuilder().also {
        it.init()
        it.build(drawable)
    }

    return drawable
}

/**
 * Same flow as rectangleDrawable but with a plain ShapeBuilder, so the radius block is not
 * available.
 */
inline fun ovalDrawable(init: ShapeBuilder.() -> Unit): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setShape(Shape.OVAL.value)

    ShapeBuilder().also {
        it.init()
        it.build(drawable)
    }

    return drawable
}

/**
 * Same flow, for a line shape.
 */
inline fun lineDrawable(init: ShapeBuilder.() -> Unit): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setShape(Shape.LINE.value)

    ShapeBuilder().also {
        it.init()
        it.build(drawable)
    }

    return drawable
}

/**
 * Same flow, with RingShapeBuilder as the receiver.
 */
inline fun ringDrawable(init: RingShapeBuilder.() -> Unit): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setShape(Shape.RING.value)

    RingShapeBuilder().also {
        it.init()
        it.build(drawable)
    }

    return drawable
}

// endregion

// region LayerDrawable Constructor Methods

inline fun layerDrawable(init: LayerDrawableBuilder.() -> Unit): LayerDrawable {
    // The LayerDrawable is created only in build, after init has returned.
    val layerDrawableBuilder = LayerDrawableBuilder()
    layerDrawableBuilder.init()

    return layerDrawableBuilder.build()
}

// endregion

// region StateListDrawable Constructor Methods

inline fun stateListDrawable(init: StateListDrawableBuilder.() -> Unit): StateListDrawable {
    // The StateListDrawable is likewise created only in build, after init has run.
    val stateListDrawableBuilder = StateListDrawableBuilder()
    stateListDrawableBuilder.init()

    return stateListDrawableBuilder.build()
}

// endregion

// region ColorStateList Constructor Methods

inline fun colorStateList(init: ColorStateListBuilder.() -> Unit): ColorStateList {
    // Calls inside init are kept in order, and the resulting list matches the first entry that
    // fits, so earlier calls win.
    val colorStateListBuilder = ColorStateListBuilder()
    colorStateListBuilder.init()

    return colorStateListBuilder.build()
}

// endregion

// region RotateDrawable Constructor Methods

inline fun rotateDrawable(drawable: Drawable, init: RotateDrawable.() -> Unit): RotateDrawable {
    val rotateDrawable = RotateDrawable()
    // The wrapped drawable is set before init, so init can adjust the rotation settings or replace
    // it.
    rotateDrawable.setDrawable(drawable)
    rotateDrawable.init()

    return rotateDrawable
}

// endregion

// region ClipDrawable Constructor Methods

inline fun clipDrawable(init: ClipDrawableBuilder.() -> Unit): ClipDrawable {
    // Fails in build unless init assigns drawable; orientation and gravity keep their defaults
    // when init leaves them untouched.
    val clipDrawableBuilder = ClipDrawableBuilder()
    clipDrawableBuilder.init()

    return clipDrawableBuilder.build()
}

// endregion
