/*
 * Produces random numbers, booleans and strings, creating a new SecureRandom for each call.
 * Overloads default min to 0 and max to 100, and getRandomString builds strings by drawing indices
 * through getRandomInt.
 */
package com.fenlenor.util

import java.security.SecureRandom

object RandomUtil {

    /**
     * ALL is digits then letters, 62 characters in all; CHARACTER holds letters only, 52.
     */
    const val ALL = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    const val CHARACTER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    const val NUMBER = "0123456789"

    /**
     * nextInt(max - min) needs max > min; e.g. (0, 10) gives 0..9.
     */
    fun getRandomInt(min: Int, max: Int) = SecureRandom().nextInt(max - min) + min
    fun getRandomInt(max: Int) = getRandomInt(0, max)
    fun getRandomInt() = getRandomInt(0, 100)
    /**
     * nextDouble is in [0, 1), so the result is at least min and below max.
     */
    fun getRandomLong(min: Long, max: Long) = (SecureRandom().nextDouble() * (max - min)).toLong() + min
    fun getRandomLong(max: Long) = getRandomLong(0L, max)
    fun getRandomLong() = getRandomLong(0L, 100L)
    /**
     * Scales a value in [0, 1) to the span, so for example (2, 4) gives a result from 2 up to, but
     * not including, 4.
     */
    fun getRandomFloat(min: Float, max: Float) = SecureRandom().nextFloat() * (max - min) + min
    fun getRandomFloat(max: Float) = getRandomFloat(0f, max)
    fun getRandomFloat() = getRandomFloat(0f, 100f)
    fun getRandomDouble(min: Double, max: Double) = SecureRandom().nextDouble() * (max - min) + min
    fun getRandomDouble(max: Double) = getRandomDouble(0.0, max)
    fun getRandomDouble() = getRandomDouble(0.0, 100.0)

    fun getRandomBoolean() = SecureRandom().nextBoolean()

    /**
     * A length of 0 returns an empty string, and an empty source makes getRandomInt call
     * nextInt(0), which throws. With CHARACTER, each index is drawn from 0..51.
     */
    fun getRandomString(length: Int, source: String = CHARACTER): String {
        val stringBuilder = StringBuilder(length)
        val num = source.length
        for (i in 0 until length) {
            stringBuilder.append(source[getRandomInt(max = num)])
        }

        return stringBuilder.toString()
    }
}
