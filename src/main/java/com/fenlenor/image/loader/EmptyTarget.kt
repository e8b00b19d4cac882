/*
 * A Target whose onReady discards every delivered drawable.
 */
package com.fenlenor.image.loader

/**
 * 空目标
 */
object EmptyTarget: Target {
	override fun onReady(drawable: ImageLoaderDrawableWrapper) {}//这里不关注响应
}
