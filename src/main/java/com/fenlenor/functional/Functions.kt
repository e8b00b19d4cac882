/*
 * Small helpers for combining function values: composing two functions, wrapping a call in a hook,
 * spreading an untyped argument array over a fixed-arity function, and fixing one argument to get
 * a function of fewer parameters. Each helper returns a new lambda that captures its inputs and
 * calls them only when invoked, so nothing runs at creation.
 */
package com.fenlenor.functional

/** this after [before]: x -> this(before(x)). */
infix fun <P1, IP, R> ((IP) -> R).compose(before: (P1) -> IP): (P1) -> R = { this(before(it)) }

/** [after] after this: x -> after(this(x)). */
infix fun <P1, IP, R> ((P1) -> IP).andThen(after: (IP) -> R): (P1) -> R = { after(this(it)) }

/** Wraps [f]: calls to the result go to [hook], which gets the arguments and [f] to call on. */
fun <P1> around(f: (P1) -> Unit, hook: (P1, (P1) -> Unit) -> Unit): (P1) -> Unit = { p1 -> hook(p1, f) }

/**
 * Two-argument form of the wrapper above; since the hook receives f, it may skip f, change the
 * arguments or call it more than once.
 */
fun <P1, P2> around(f: (P1, P2) -> Unit, hook: (P1, P2, (P1, P2) -> Unit) -> Unit): (P1, P2) -> Unit =
    { p1, p2 -> hook(p1, p2, f) }

/** Spreads an array of arguments, in order, over the parameters of [f]. */
@Suppress("UNCHECKED_CAST")
fun <P1, P2, R> collapse(f: (P1, P2) -> R): (Array<*>) -> R = { f(it[0] as P1, it[1] as P2) }

/**
 * Elements past the third are ignored; an array shorter than three throws
 * ArrayIndexOutOfBoundsException.
 */
@Suppress("UNCHECKED_CAST")
fun <P1, P2, P3, R> collapse(f: (P1, P2, P3) -> R): (Array<*>) -> R = { f(it[0] as P1, it[1] as P2, it[2] as P3) }

@Suppress("UNCHECKED_CAST")
fun <P1, P2, P3, P4, R> collapse(f: (P1, P2, P3, P4) -> R): (Array<*>) -> R =
    { f(it[0] as P1, it[1] as P2, it[2] as P3, it[3] as P4) }

@Suppress("UNCHECKED_CAST")
fun <P1, P2, P3, P4, P5, R> collapse(f: (P1, P2, P3, P4, P5) -> R): (Array<*>) -> R =
    { f(it[0] as P1, it[1] as P2, it[2] as P3, it[3] as P4, it[4] as P5) }

/**
 * Fixes the only argument, giving a thunk that calls this each time it is invoked;
 * f.partially(2)() is f(2).
 */
fun <P1, R> ((P1) -> R).partially(p1: P1): () -> R = { this(p1) }

fun <P1, P2, R> ((P1, P2) -> R).partiallyFirst(p1: P1): (P2) -> R = { p2 -> this(p1, p2) }

fun <P1, P2, P3, R> ((P1, P2, P3) -> R).partiallyFirst(p1: P1): (P2, P3) -> R = { p2, p3 -> this(p1, p2, p3) }

fun <P1, P2, P3, P4, P5, R> ((P1, P2, P3, P4, P5) -> R).partiallyFirst(p1: P1): (P2, P3, P4, P5) -> R =
    { p2, p3, p4, p5 -> this(p1, p2, p3, p4, p5) }

/**
 * Fixes the second of four parameters: g = f.partially2(b) makes g(a, c, d) equal f(a, b, c, d).
 */
fun <P1, P2, P3, P4, R> ((P1, P2, P3, P4) -> R).partially2(p2: P2): (P1, P3, P4) -> R =
    { p1, p3, p4 -> this(p1, p2, p3, p4) }

fun <P1, P2, P3, R> ((P1, P2, P3) -> R).partially2(p2: P2): (P1, P3) -> R = { p1, p3 -> this(p1, p2, p3) }

fun <P1, P2, P3, R> ((P1, P2, P3) -> R).partially3(p3: P3): (P1, P2) -> R = { p1, p2 -> this(p1, p2, p3) }

fun <P1, P2, R> ((P1, P2) -> R).partiallyLast(p2: P2): (P1) -> R = { p1 -> this(p1, p2) }

fun <P1, P2, P3, R> ((P1, P2, P3) -> R).partiallyLast(p3: P3): (P1, P2) -> R = { p1, p2 -> this(p1, p2, p3) }

fun <P1, P2, P3, P4, R> ((P1, P2, P3, P4) -> R).partiallyLast(p4: P4): (P1, P2, P3) -> R =
    { p1, p2, p3 -> this(p1, p2, p3, p4) }

fun <P1, P2, P3, P4, P5, R> ((P1, P2, P3, P4, P5) -> R).partiallyLast(p5: P5): (P1, P2, P3, P4) -> R =
    { p1, p2, p3, p4 -> this(p1, p2, p3, p4, p5) }
