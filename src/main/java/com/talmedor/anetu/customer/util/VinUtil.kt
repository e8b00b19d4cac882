/*
 * Validates a VIN by its check digit: each of the 17 characters is mapped to a value, multiplied
 * by its position weight and summed. The sum modulo 11 must equal the ninth character, where X
 * stands for 10.
 */
package com.talmedor.anetu.customer.util

/**
 * 功能:
 * VIN码校验工具
 */
object VinUtil {

    /**
     * 字符权重
     * Key:字符
     * Value:权重
     */
    private val CHAR_VALUE = HashMap<Char, Int>()

    /**
     * 位置权重
     * Key:从VIN左侧起位置（ 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 ）从1计数
     * Value:该位置权重
     */
    private val INDEX_WEIGHT = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)

    /**
     * 获取VIN分值
     */
    private fun getVinValue(vin: String): Int {
        var sum = 0
        for (i in vin.toCharArray().indices) {
            val c = vin.toCharArray()[i]
            // Characters missing from the table, such as I, O and Q, give -1. Since -1 % 11 is -1,
            // it can never match the check digit, so the VIN fails.
            val value = CHAR_VALUE[c] ?: return -1
            // The weight at index 8 is 0, so the check digit itself adds nothing to the sum.
            sum += value * INDEX_WEIGHT[i]
        }
        return sum
    }

    /**
     * 获取VIN显示分值
     */
    private fun getShowValue(vin: String): Int {
        val showValue = vin[8].toString()
        // Returns -2, which no remainder from isLegal can equal, so the VIN fails.
        if (!"0123456789X".contains(showValue)) return -2
        if (showValue == "X") return 10
        return showValue.toInt()
    }

    /**
     * 校验VIN是否合法
     */
    fun isLegal(vin: String?) = if (vin != null && vin.trim().length == 17) getVinValue(
        vin.trim().uppercase()
    ) % 11 == getShowValue(vin.trim().uppercase())
    else false


    /**
     * 中间VIN映射表
     */
    init {
        "0,1,2,3,4,5,6,7,8,9,A:1,B:2,C:3,D:4,E:5,F:6,G:7,H:8,J:1,K:2,L:3,M:4,N:5,P:7,R:9,S:2,T:3,U:4,V:5,W:6,X:7,Y:8,Z:9".split(
            ","
        ).forEach {
            // Plain digits have no colon, so first and last are the same, and "7" maps to 7. "A:1"
            // maps A to 1.
            val kv = it.split(":")
            CHAR_VALUE[kv.first()[0]] = kv.last().toInt()
        }
    }

}
