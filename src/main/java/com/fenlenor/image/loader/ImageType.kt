/*
 * Wraps a format name string; PNG, JPEG, GIF and WEBP are predefined, and JPEG uses "jpg".
 */
package com.fenlenor.image.loader

@JvmInline
value class ImageType(val imageType: String) {

    override fun toString(): String {
        return "ImageType(imageType=$imageType)"
    }

    companion object {
        val PNG = ImageType("png")
        val JPEG = ImageType("jpg")
        val GIF = ImageType("gif")
        val WEBP = ImageType("webp")
    }
}
