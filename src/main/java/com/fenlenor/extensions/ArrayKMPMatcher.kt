package com.fenlenor.extensions

object ArrayKMPMatcher {
    /**
     * KMP算法求失败表/next数组
     *
     * @return IntArray next数组
     */
    fun <T> next(array: Array<T>): IntArray {
        // next[k] is the length of the longest proper prefix of array[0..k) that is also its
        // suffix, with -1 at index 0; e.g. [a,b,a,b] gives [-1,0,0,1]. An empty array fails at
        // next[0].
        val length: Int = array.size
        val next = IntArray(length)
        next[0] = -1
        var i = 0
        var j = -1
        while (i < length - 1) {
            if (j == -1 || array[i] == array[j]) {
                next[++i] = ++j
            } else {
                j = next[j]
            }
        }
        return next
    }

    /**
     * KMP算法
     *
     * @param source  主串
     * @param offset  开始位置
     * @param size    结束位置
     * @param pattern 目标串
     * @param next    next数组
     * @return Int 目标串在主串中位置 -1为目标串不存在
     */
    fun <T> indexOf(source: Array<T>, offset: Int, size: Int, pattern: Array<T>, next: IntArray): Int {
        val length = pattern.size
        var i: Int = offset
        var j: Int = 0
        // size is an exclusive end index into source. j == -1 means no prefix fits, so both
        // indices advance and matching restarts at pattern[0].
        while (i < size && j < length) {
            if (j == -1 || source[i] == pattern[j]) {
                i++
                j++
            } else {
                j = next[j]
            }
        }
        // The result counts from the start of source, not from offset.
        return if (j == length) i - j else -1
    }

    /**
     * KMP算法
     *
     * @param source  主串
     * @param offset  开始位置
     * @param size    结束位置
     * @param pattern 目标串
     * @return Int 目标串在主串中位置 -1为目标串不存在
     */
    fun <T> indexOf(source: Array<T>, offset: Int, size: Int, pattern: Array<T>): Int {
        return indexOf(source, offset, size, pattern, next(pattern))
    }
}
