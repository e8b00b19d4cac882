/*
 * Loads a resource id as a Drawable on the decode thread pool, using the same skip rule as the
 * byte decode. It looks up sourceCacheKey in memory first, decodes through ResDrawableDecoder on a
 * miss, and caches the result when allowed. The drawable is then always passed on to
 * TransformationTask.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable

/**
 * [Runnable] 获取本地资源图片任务
 */
internal class DrawableResDecoderTask(params: ImageLoaderParams): Task<Int>(params) {

	override fun execute() {
		ImageLoader.configuration.drawableDecodeThreadPool.execute(this)
	}

	override fun getTaskName(): String {
		return "DrawableResDecoderTask_${params.sourceCacheKey}"
	}

	override fun isAllowExecute(): Boolean {
		return super.isAllowExecute() && !params.target.getCurrentDrawable().let {
			if(it != null && it.cacheKey.isNotEmpty()){
				//如果已经有图，并且不是同一个图，或者已经是变换后的结果图，则不需要再去进行后续处理
				it.cacheKey != params.targetCacheKey || it.type == DrawableType.RESULT
			}else{
				false
			}
		}
	}

	override fun doWork(resId: Int) {

		//当前缓存中是否有相同的key
		var drawable: Drawable? = if(params.canMemoryCacheSource) ImageLoader.configuration.memoryCache[params.sourceCacheKey] else null
		if (drawable == null) {
			// The requested width, height and bitmapConfig are forwarded so the resource decode
			// can size its output.
			drawable = ResDrawableDecoder.decode(resId, params.width, params.height, params.bitmapConfig)
		}


		// 缓存Drawable
		if(params.canMemoryCacheSource) ImageLoader.configuration.memoryCache.put(params.sourceCacheKey, drawable)

		//任务转为变换源数据并设置到视图上
		TransformationTask(params).setArgument(drawable).execute()

	}

}
