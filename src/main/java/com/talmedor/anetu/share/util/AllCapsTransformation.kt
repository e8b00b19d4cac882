/*
 * Text transformation that displays lowercase ASCII letters as uppercase without changing the
 * underlying text.
 */
package com.talmedor.anetu.share.util

import android.text.method.ReplacementTransformationMethod

class AllCapsTransformation : ReplacementTransformationMethod() {
    /**
     * Paired by index with replacements, so 'a' at index 0 shows as 'A'; both arrays must keep the
     * same length.
     */
    private val originals =
        charArrayOf('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z')
    private val replacements =
        charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')

    override fun getOriginal(): CharArray {
        return originals
    }

    override fun getReplacement(): CharArray {
        return replacements
    }
}
