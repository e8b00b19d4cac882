/*
 * Combines and tests crop positions as bits of one Int, without boxing where the inline class can
 * be used directly.
 */
package com.fenlenor.image

/** Bit flags describing which part of an image is kept when cropping. */
@JvmInline
public value class CropMode(private val cropMode: Int) {

    public infix fun or(cropMode: CropMode): CropMode = CropMode(this.cropMode or cropMode.cropMode)

    /**
     * Keeps only the shared bits, e.g. CENTER and TOP is 18 and 8, which gives 0.
     */
    public infix fun and(cropMode: CropMode): CropMode = CropMode(this.cropMode and cropMode.cropMode)

    public companion object {
        public val LEFT: CropMode = CropMode(1)
        public val CENTER_HORIZONTAL: CropMode = CropMode(2)
        public val RIGHT: CropMode = CropMode(4)
        public val TOP: CropMode = CropMode(8)
        public val CENTER_VERTICAL: CropMode = CropMode(16)
        public val BOTTOM: CropMode = CropMode(32)
        // Horizontal and vertical centering together: 2 or 16 gives 18.
        public val CENTER: CropMode = CENTER_HORIZONTAL or CENTER_VERTICAL
    }

}
