/*
 * Declares a three-valued choice between width, height or both.
 */
package com.fenlenor.ui

enum class AutoSizeType {
    WIDTH,
    HEIGHT,
    BOTH,
}
