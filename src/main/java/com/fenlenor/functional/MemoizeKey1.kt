package com.fenlenor.functional

/**
 * Data class equality and hashing over p1 let this serve as a lookup key.
 */
private data class MemoizeKey1<P1>(
    val p1: P1
)
