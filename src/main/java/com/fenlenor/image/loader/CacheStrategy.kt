/*
 * Wraps an int code in a value class, so the four strategies compare by that code and callers can
 * only use the constants.
 */
package com.fenlenor.image.loader

/**
 * 缓存策略。
 */
@JvmInline
value class CacheStrategy(private val cacheStrategy: Int) {
    companion object {
        /**
         * 什么都不缓存
         */
        val NONE = CacheStrategy(1)

        /**
         * 只缓存原始源
         */
        val SOURCE = CacheStrategy(2)

        /**
         * 只缓存最终结果
         */
        val RESULT = CacheStrategy(3)

        /**
         * 缓存源和结果
         */
        val ALL = CacheStrategy(4)
    }
}
