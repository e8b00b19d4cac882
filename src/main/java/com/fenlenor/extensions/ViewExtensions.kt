/*
 * Extension helpers for Android views: properties that read and write layout size and margins
 * through the view's layout params, padding setters that change one side and keep the others,
 * typed click listeners, an Observable that reports which compound drawable of a TextView was
 * tapped, and NumberPicker styling that writes hidden fields by name through Reflect. Setters
 * change the current layout params and reassign them, so a view with no params, or without margin
 * params, is left as it is. In those cases the getters fall back to WRAP_CONTENT or 0.
 */
package com.fenlenor.extensions

import android.graphics.Rect
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.fenlenor.extensions.TextViewClickType.*
import com.fenlenor.image.colorDrawable
import com.fenlenor.util.Reflect
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlin.math.roundToInt

@get:Px
@setparam:Px
var View.layoutHeight: Int
    get() = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    set(value) {
        layoutParams?.let {
            // Reassigning layoutParams, rather than only changing the object, makes the view
            // request a new layout. For example, setting 120 stores height 120 and lays the view
            // out again.
            layoutParams = it.apply { height = value }
        }
    }

@get:Px
@setparam:Px
var View.layoutWidth: Int
    get() = layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
    set(value) {
        layoutParams?.let {
            layoutParams = it.apply { width = value }
        }
    }

fun View.setPaddings(@Px padding: Int) = setPadding(padding, padding, padding, padding)

/**
 * The parameter shadows the property of the same name, so only this side takes the new value and
 * the other three keep their current padding.
 */
fun View.setPaddingLeft(@Px paddingLeft: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

fun View.setPaddingTop(@Px paddingTop: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

fun View.setPaddingRight(@Px paddingRight: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

fun View.setPaddingBottom(@Px paddingBottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

/**
 * Relative padding: start and end follow the layout direction, so in a right-to-left layout start
 * is the right edge.
 */
fun View.setPaddingStart(@Px paddingStart: Int) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

fun View.setPaddingEnd(@Px paddingEnd: Int) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

@get:Px
@setparam:Px
var View.marginLeft: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Only MarginLayoutParams carry margins. For any other params the safe cast gives null
            // and the setter does nothing, just as the getter then reads 0.
            layoutParams = it.apply { leftMargin = value }
        }
    }

@get:Px
@setparam:Px
var View.marginRight: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            layoutParams = it.apply { rightMargin = value }
        }
    }

@get:Px
@setparam:Px
var View.marginTop: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            layoutParams = it.apply { topMargin = value }
        }
    }

@get:Px
@setparam:Px
var View.marginBottom: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            layoutParams = it.apply { bottomMargin = value }
        }
    }

@get:Px
@setparam:Px
var View.marginStart: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            layoutParams = it.apply { marginStart = value }
        }
    }

@get:Px
@setparam:Px
var View.marginEnd: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            layoutParams = it.apply { marginEnd = value }
        }
    }

fun View.setMargins(@Px margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        layoutParams = it.apply {
            setMargins(margin, margin, margin, margin)
        }
    }
}

/**
 * The lambda is crossinline so it can run inside the listener, and it receives the receiver typed
 * as V rather than View, so callers need no cast.
 */
inline fun <V : View> V.onClick(crossinline method: (V) -> Unit) {
    setOnClickListener { method(this) }
}

inline fun <V : View> V.onLongClick(crossinline method: (V) -> Boolean) {
    // The lambda's Boolean goes back to Android as whether the long click was consumed.
    setOnLongClickListener { method(this) }
}


/**
 * Emits one TextViewClickType per confirmed single tap: the compound drawable whose on-screen box
 * holds the tap, or VIEW when none does. Disposing puts back the touch listener that was found
 * when subscribing.
 */
fun TextView.clickWithCompoundDrawable(): Observable<TextViewClickType> {
    return Observable.create { emitter: ObservableEmitter<TextViewClickType> ->
        val gestureDetector = GestureDetector(context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // The detector calls this only after it rules out a double tap, so a double
                    // tap emits nothing.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        (compoundDrawables
                                .zip(arrayOf(
                                        COMPOUND_DRAWABLE_START,
                                        COMPOUND_DRAWABLE_TOP,
                                        COMPOUND_DRAWABLE_END,
                                        COMPOUND_DRAWABLE_BOTTOM
                                )).map { (drawable, type) ->
                                    val rect = drawable?.copyBounds() ?: Rect()
                                    // Pairs each of the four compound drawable slots with a click
                                    // type. A null drawable gives an empty Rect.
                                    rect to type
                                }.filter {
                                    // Empty bounds mean there is no drawable or it has no size, so
                                    // that slot can never be hit.
                                    !it.first.isEmpty
                                }.map { (rect, type) ->
                                    when (type) {
                                        COMPOUND_DRAWABLE_START -> {
                                            // Bounds give only the drawable's size, so each rect
                                            // is moved to where the drawable sits in the view.
                                            // Start and end are centred vertically, top and bottom
                                            // horizontally. For example, height 100 and a 24-pixel
                                            // icon put its top at (100 - 24) / 2 = 38.
                                            rect.offsetTo(paddingStart, (height - rect.height()) / 2)
                                        }
                                        COMPOUND_DRAWABLE_TOP -> {
                                            rect.offsetTo((width - rect.width()) / 2, paddingTop)
                                        }
                                        COMPOUND_DRAWABLE_END -> {
                                            // totalPaddingEnd spans the end padding, the drawable
                                            // and its padding, so adding compoundDrawablePadding
                                            // back lands on the drawable's left edge. For example,
                                            // width 300, totalPaddingEnd 48 and padding 8 give x =
                                            // 260.
                                            rect.offsetTo(width - totalPaddingEnd + compoundDrawablePadding, (height - rect.height()) / 2)
                                        }
                                        COMPOUND_DRAWABLE_BOTTOM -> {
                                            rect.offsetTo((width - rect.width()) / 2, height - totalPaddingBottom + compoundDrawablePadding)
                                        }
                                        else -> {
                                            throw IllegalArgumentException("compoundDrawable 对应的点击类型不应出现 $type")
                                        }
                                    }
                                    rect to type
                                }.firstOrNull {
                                    // Event coordinates are floats relative to the view, so they
                                    // are rounded to test against these pixel rects.
                                    it.first.contains(e.x.roundToInt(), e.y.roundToInt())
                                }?.second
                                ?: TextViewClickType.VIEW).apply {
                                    emitter.onNext(this)
                                }
                        // The tap is always reported as handled, whether or not a drawable was
                        // hit.
                        return true
                    }

                    override fun onDown(e: MotionEvent) = true
                })

        // Keep the touch listener already set so it still receives the events
        val listener: View.OnTouchListener? = Reflect.on(this)
                .call("getListenerInfo").field("mOnTouchListener").value as? View.OnTouchListener


        // Every event goes to the detector first. The earlier listener, if any, then decides
        // whether the event is consumed. With none, false lets the TextView handle the touch as
        // usual.
        setOnTouchListener { view, event ->
            gestureDetector.onTouchEvent(event)
            return@setOnTouchListener listener?.onTouch(view, event) ?: false
        }
        // Restoring the earlier listener on dispose removes the wrapper set above.
        emitter.setCancellable { setOnTouchListener(listener) }
    }
}

/**
 * Both the hidden edit field and the selector wheel paint are looked up by field name through
 * Reflect. Each block changes the value only if it has the expected type, and hands back the same
 * object.
 */
fun NumberPicker.setTextColor(@ColorInt color: Int): NumberPicker = this.apply {
    Reflect.on(this)
            .field("mInputText") {
                if (it is EditText) {
                    it.setTextColor(color)
                }
                it
            }
            .field("mSelectorWheelPaint") {
                if (it is android.graphics.Paint) {
                    it.color = color
                }
                it
            }
}

/**
 * The size is in pixels. It goes to the edit field, the paint and mTextSize, which gets the
 * rounded value: 15.6 becomes 16.
 */
fun NumberPicker.setTextSize(@Px textSize: Float): NumberPicker = this.apply {
    Reflect.on(this)
            .field("mInputText") {
                if (it is EditText) {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
                it
            }
            .field("mSelectorWheelPaint") {
                if (it is android.graphics.Paint) {
                    it.textSize = textSize
                }
                it
            }.field("mTextSize", textSize.roundToInt())
}


fun NumberPicker.setDividerHeight(@Px height: Int): NumberPicker = this.apply {
    // The height is written straight into the hidden field, with no type check.
    Reflect.on(this).field("mSelectionDividerHeight", height)
}

fun NumberPicker.setDividerColor(@ColorInt color: Int): NumberPicker = this.apply {
    // The divider is set as a drawable, so the color is first turned into one by colorDrawable.
    Reflect.on(this).field("mSelectionDivider", colorDrawable(color))
}
