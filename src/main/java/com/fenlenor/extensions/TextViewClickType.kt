/*
 * Identifies which part of a text view was clicked.
 */
package com.fenlenor.extensions

enum class TextViewClickType{
    COMPOUND_DRAWABLE_START,
    COMPOUND_DRAWABLE_END,
    COMPOUND_DRAWABLE_TOP,
    COMPOUND_DRAWABLE_BOTTOM,
    VIEW
}
