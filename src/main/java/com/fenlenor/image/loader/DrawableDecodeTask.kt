/*
 * Decodes loaded bytes into a Drawable on the decode thread pool, then passes it on. In source
 * mode the result goes to TransformationTask; in result mode it goes straight to TargetTask as a
 * RESULT drawable. Before decoding, the memory cache is checked under sourceCacheKey or
 * targetCacheKey, depending on the mode. The drawable is then stored under that same key when
 * caching is allowed.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import com.fenlenor.util.FileType

/**
 * [Runnable] 根据字节数组，生成Drawable的任务
 * 生成的Drawable类型如果是源图，再进行变换（转换、缩放）；如果是结果图，则设置策略和显示模式
 * @property isSource true.表示变换源数据，即：显示源图。false.表示变换结果视图，即：配置结果图显示模式
 */
internal class DrawableDecodeTask(params : ImageLoaderParams, private val isSource:Boolean): Task<ByteArray>(params) {

	override fun execute() {
		ImageLoader.configuration.drawableDecodeThreadPool.execute(this)
	}

	override fun getTaskName(): String {
		return "DrawableDecodeTask_${if (isSource) params.sourceCacheKey else params.targetCacheKey}"
	}

	override fun isAllowExecute(): Boolean {
		// The task is skipped when the target already holds a keyed drawable that either has
		// another key or is already a RESULT. For example, a current key "b" against a
		// targetCacheKey of "a" returns false.
		return super.isAllowExecute() && !params.target.getCurrentDrawable().let {
			if(it != null && it.cacheKey.isNotEmpty()){
				//如果已经有图，并且不是同一个图，或者已经是变换后的结果图，则不需要再去进行后续处理
				it.cacheKey != params.targetCacheKey || it.type == DrawableType.RESULT
			}else{
				false
			}
		}
	}

	/**
	 * The lookup, the decode and the cache put all run while holding the monitor of the
	 * sourceCacheKey object.
	 */
	override fun doWork(bytes: ByteArray) {

		//判断实际图片类型
		val imgType = ImageType(FileType.getFileType(bytes))

		//加锁,不让相同的源缓存key有重复的解码操作
		synchronized(params.sourceCacheKey) {

			//当前缓存中是否有相同的key
			var drawable: Drawable? = when {
				//source优先从内存取，拿到大图drawable直接执行处理
				isSource && params.canMemoryCacheSource -> ImageLoader.configuration.memoryCache[params.sourceCacheKey]
				!isSource && params.canMemoryCacheResult -> ImageLoader.configuration.memoryCache[params.targetCacheKey]
				else -> null
			}
			if (drawable == null) {
				// The decoder is chosen by the image type sniffed from the bytes' content, and the
				// requested size and config are passed on for sampling.
				drawable = ImageLoader.configuration.useDrawableDecoder(imgType) { it.decode(bytes, params.width, params.height, params.bitmapConfig) }
			}

			if(isSource) {
				// 缓存Drawable
				if(params.canMemoryCacheSource) ImageLoader.configuration.memoryCache.put(params.sourceCacheKey, drawable)

				//任务转为变换源数据并设置到视图上
				TransformationTask(params).setArgument(drawable).execute()
			}else{
				// 缓存Drawable
				if(params.canMemoryCacheResult) ImageLoader.configuration.memoryCache.put(params.targetCacheKey, drawable)

				//任务转为配置结果视图的显示模式并设置到视图上
				TargetTask(params, DrawableType.RESULT).setArgument(drawable).execute()
			}

		}
	}

}
