/*
 * Checks a 17-character vehicle identification number against its check digit. Each character maps
 * to a value, is multiplied by a position weight, and the sum modulo 11 must equal the ninth
 * character, where 'X' counts as 10.
 */
package com.talmedor.anetu.util

object VinUtil {
    private val CHAR_VALUE: HashMap<Char, Int>
    /**
     * Index 8 has weight 0, so the check digit itself does not affect the sum.
     */
    private val INDEX_WEIGHT = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)

    init {
        CHAR_VALUE = HashMap()
        // Digit entries have no colon, so first and last are the same string and '7' maps to 7.
        val entries = "0,1,2,3,4,5,6,7,8,9,A:1,B:2,C:3,D:4,E:5,F:6,G:7,H:8,J:1,K:2,L:3,M:4,N:5,P:7,R:9,S:2,T:3,U:4,V:5,W:6,X:7,Y:8,Z:9".split(",")
        for (each in entries) {
            val item = each.split(":")
            CHAR_VALUE[item.first()[0]] = item.last().toInt()
        }
    }

    private fun getVinValue(vin: String): Int {
        var value = 0
        for ((index, c: Char) in vin.toCharArray().withIndex()) {
            // A character missing from the map, such as 'I', 'O' or 'Q', makes the sum -1, which
            // never equals a check value.
            value += (CHAR_VALUE[c] ?: return -1) * INDEX_WEIGHT[index]
        }

        return value
    }

    // Check digit at position 9; 'X' stands for 10
    private fun getShowValue(vin: String) = vin[8].toString().run {
        if ("0123456789X".contains(this))
            if (this == "X") 10 else this.toInt()
        else
            -2
    }

    /**
     * Both sides use the trimmed, uppercased input, so lowercase letters and surrounding spaces
     * are accepted.
     */
    fun isLegal(vin: String?) = vin?.trim()?.length == 17 && (getVinValue(vin.trim().uppercase()) % 11) == getShowValue(vin.trim().uppercase())
}
