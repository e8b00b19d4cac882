/*
 * Collects optional lambdas and turns them into a Target. The object from build reads the
 * builder's fields each time it is called, so a body set after build still changes that Target.
 */
package com.fenlenor.image.loader

class TargetBuilder {

    private var getCurrentDrawableBody: (() -> ImageLoaderDrawableWrapper?)? = null
    private var onReadyBody: ((drawable: ImageLoaderDrawableWrapper) -> Unit)? = null
    private var onCancelledBody: (() -> Unit)? = null

    fun getCurrentDrawable(body: () -> ImageLoaderDrawableWrapper?) {
        getCurrentDrawableBody = body
    }

    fun onReady(body: (drawable: ImageLoaderDrawableWrapper) -> Unit) {
        onReadyBody = body
    }

    fun onCancelled(body: () -> Unit) {
        onCancelledBody = body
    }

    fun build(): Target {
        return object : Target {

            override fun getCurrentDrawable(): ImageLoaderDrawableWrapper? =
                getCurrentDrawableBody?.invoke()

            override fun onReady(drawable: ImageLoaderDrawableWrapper) {
                // If a body was never set, the call does nothing, and getCurrentDrawable returns
                // null.
                onReadyBody?.invoke(drawable)
            }

            override fun onCancelled() {
                onCancelledBody?.invoke()
            }
        }
    }
}
