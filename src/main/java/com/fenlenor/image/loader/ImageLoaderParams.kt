/*
 * Holds the settings for a single image request, including source, size, bitmap config, cache
 * strategies, transformations, placeholder and error getters, and target. Every delegated property
 * goes through FieldModify, so once unmodifiable() has run, any assignment throws. As a
 * LifecycleEventObserver it marks itself cancelled on ON_DESTROY, and cancel() and finish() detach
 * it from the lifecycle it was built with. Cache keys are derived lazily from the settings, so
 * they reflect the values present at their first read.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenlenor.extensions.toHex
import com.fenlenor.image.colorDrawable
import com.fenlenor.util.Security
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Suppress("MemberVisibilityCanBePrivate")
class ImageLoaderParams internal constructor(private val lifecycle: Lifecycle?) : LifecycleEventObserver {

    /**
     * Cleared only by unmodifiable(); FieldModify reads it on every write.
     */
    private var modifiable = true

    /**
     * Atomic so a cancel() call and a destroy event can race and exactly one false-to-true
     * transition succeeds.
     */
    private val mIsCancelled = AtomicBoolean(false)

    val isCancelled get() = mIsCancelled.get()


    /**
     * False whenever no lifecycle was supplied.
     */
    val isDestroyed get() = lifecycle?.currentState == Lifecycle.State.DESTROYED

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mIsCancelled.set(true)
        }
    }

    var priority by FieldModify(5)

    var sourceType: SourceType by FieldModify(SourceType.UNKNOWN)

    var res: String by FieldModify("")

    var placeholderDrawableGetter: () -> Drawable by FieldModify(defaultPlaceholderOrErrorDrawableGetter)

    var errorDrawableGetter: () -> Drawable by FieldModify(defaultPlaceholderOrErrorDrawableGetter)

    var bitmapConfig by FieldModify(ImageLoader.configuration.bitmapConfig)

    /**
     * -1 is the default for width and height; both values feed into sourceCacheKey.
     */
    var width by FieldModify(-1)

    var height by FieldModify(-1)

    var memoryCacheStrategy: CacheStrategy by FieldModify(ImageLoader.configuration.defaultMemoryCacheStrategy)

    var diskCacheStrategy: CacheStrategy by FieldModify(ImageLoader.configuration.defaultDiskCacheStrategy)

    private val mTransformation = arrayListOf<Transformation>()

    /**
     * Read-only view of the same backing list, so items added through addTransformation appear
     * here.
     */
    val transformation: List<Transformation> = mTransformation

    fun addTransformation(transformation: Transformation) {
        mTransformation.add(transformation)
    }


    var target: Target by FieldModify(EmptyTarget)

    fun cancel(): Boolean {
        // Only the first call succeeds, returns true and detaches from the lifecycle; every later
        // call, including after ON_DESTROY has set the flag, returns false.
        return if (mIsCancelled.compareAndSet(false, true)) {
            finish()
            return true
        } else {
            false
        }
    }

    fun finish() {
        lifecycle?.removeObserver(this)
    }

   internal fun unmodifiable() {
        modifiable = false
    }


    companion object {
        private val defaultPlaceholderOrErrorDrawableGetter = { colorDrawable(0) }
    }


    /**
     * ALL permits both source and result caching, while SOURCE or RESULT permits only its own
     * kind.
     */
    val canMemoryCacheSource get() = memoryCacheStrategy == CacheStrategy.ALL || memoryCacheStrategy == CacheStrategy.SOURCE

    val canDiskCacheSource get() = diskCacheStrategy == CacheStrategy.ALL || diskCacheStrategy == CacheStrategy.SOURCE

    val canMemoryCacheResult get() = memoryCacheStrategy == CacheStrategy.ALL || memoryCacheStrategy == CacheStrategy.RESULT

    val canDiskCacheResult get() = diskCacheStrategy == CacheStrategy.ALL || diskCacheStrategy == CacheStrategy.RESULT

    val source by lazy {
        "${sourceType}_${res}"
    }

    /**
     * Computed on first read and cached, so later changes to width, height, sourceType or res do
     * not alter it.
     */
    val sourceCacheKey by lazy {
        Security.MD5.encrypt("${source}_${width}_${height}").toHex()
    }

    /**
     * Ids are sorted before joining, so adding transformations with ids b then a gives the same
     * suffix a_b as adding a then b.
     */
    val targetCacheKey by lazy {
        Security.MD5.encrypt("${sourceCacheKey}_${bitmapConfig}".plus(
        transformation.map { it.getId() }.sorted().joinToString("_")
        )).toHex()
    }


    // Holds a parameter value and rejects changes once the params have been locked
    private class FieldModify<T>(initialize: T) : ReadWriteProperty<ImageLoaderParams, T> {

        private var value = initialize

        override fun getValue(thisRef: ImageLoaderParams, property: KProperty<*>): T {
            return value
        }

        override fun setValue(thisRef: ImageLoaderParams, property: KProperty<*>, value: T) {
            // Any assignment to a delegated property throws IllegalStateException after
            // unmodifiable(); reads still work.
            if (thisRef.modifiable == false) throw IllegalStateException("请勿在执行 into 方法后修改图片加载参数")
            this.value = value

        }

    }
}
