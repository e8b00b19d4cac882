/*
 * Immutable value type holding the text of one scan result.
 */
package com.talmedor.anetu.share

data class ScanResult(val text: String)
