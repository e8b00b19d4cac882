/*
 * Bundles seven values into one object whose equals and hashCode compare all.
 */
package com.fenlenor.functional

private data class MemoizeKey7<out P1, out P2, out P3, out P4, out P5, out P6, out P7>(
    val p1: P1,
    val p2: P2,
    val p3: P3,
    val p4: P4,
    val p5: P5,
    val p6: P6,
    val p7: P7
)
