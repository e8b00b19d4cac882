/*
 * Blanks every entry of a string array in place, keeping its length.
 */
package com.mitavex.ocr.handler

fun Array<String>.clearPermissionRequests() {
    forEachIndexed { i, _ ->
        this[i] = ""
    }
}
