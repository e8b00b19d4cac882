/*
 * Private data class bundling ten values; its generated equals and hashCode compare all ten.
 */
package com.fenlenor.functional

private data class MemoizeKey10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10>(
    val p1: P1,
    val p2: P2,
    val p3: P3,
    val p4: P4,
    val p5: P5,
    val p6: P6,
    val p7: P7,
    val p8: P8,
    val p9: P9,
    val p10: P10
)
