@file:JvmName("ViewObserveKt")

package com.fenlenor.android.mvi

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.extensions.lifecycleEventCompletable
import com.fenlenor.rx.life.lifecycleOwner
import java.util.WeakHashMap

/**
 * Weak keys drop entries for collected views even without a destroy event.
 */
private val mViewObserveCache = WeakHashMap<View, ViewObserve<*>>()

// One observe per view; the cache entry is dropped when the view's lifecycle is destroyed.
private inline fun <V : View, reified VO : ViewObserve<V>> V.getViewObserve(createNew: () -> VO): VO {
    val cache: ViewObserve<*>? = mViewObserveCache[this]
    if (cache is VO) {
        // Returns the observe cached for this view when it is of the requested type; otherwise
        // a new one of that type replaces it.
        return cache
    }
    val new = createNew()
    mViewObserveCache[this] = new
    this.lifecycleOwner.lifecycleEventCompletable(Lifecycle.Event.ON_DESTROY)
        .subscribe {
            mViewObserveCache.remove(this)
        }
    return new
}

/**
 * The compile-time receiver type picks which observe subclass is created.
 */
val <V : View> V.observe: ViewObserve<V>
    get() = getViewObserve { ViewObserve(this) }

val <V : TextView> V.observe: TextViewObserve<V>
    get() = getViewObserve { TextViewObserve(this) }

val <V : CompoundButton> V.observe: CompoundButtonObserve<V>
    get() = getViewObserve { CompoundButtonObserve(this) }

val <V : RecyclerView> V.observe: RecyclerViewObserve<V>
    get() = getViewObserve { RecyclerViewObserve(this) }
