package com.talmedor.anetu.activity

/**
 * Holds the text of a single scan result.
 */
data class ScanResult(val text: String)
