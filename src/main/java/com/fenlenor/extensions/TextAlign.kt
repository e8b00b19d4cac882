/*
 * Alignment choices: four sides plus centre.
 */
package com.fenlenor.extensions

enum class TextAlign{
    LEFT,RIGHT,TOP,BOTTOM,CENTER
}
