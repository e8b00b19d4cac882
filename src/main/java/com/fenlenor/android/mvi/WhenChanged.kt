/*
 * Caches the last result of a function of one to five arguments. Each returned lambda keeps its
 * previous arguments and result in captured vars, compares new arguments with != (equals), and
 * calls block only when one differs or nothing has been computed yet. Only the single latest call
 * is cached, so alternating between two argument sets recomputes every time.
 */
package com.fenlenor.android.mvi

import com.fenlenor.functional.Optional

// Returns a function that calls block only when its arguments differ from the previous call,
// otherwise the cached result is returned.
fun <P1, R> whenChanged(block: (P1) -> R): (P1) -> R {
    // Starting at null means a first call with null would match, so the isPresent check on result
    // forces that first call through.
    var oldP1: Any? = null
    // None marks that block has not run yet.
    var result: Optional<R> = Optional.None

    return { p1: P1 ->
        if (oldP1 != p1 || !result.isPresent()) {
            oldP1 = p1
            result = Optional.Some(block(p1))
        }

        result.get()
    }
}

fun <P1, P2, R> whenChanged(block: (P1, P2) -> R): (P1, P2) -> R {
    var oldP1: Any? = null
    var oldP2: Any? = null
    var result: Optional<R> = Optional.None

    return { p1: P1, p2: P2 ->
        if (oldP1 != p1 || oldP2 != p2 || !result.isPresent()) {
            oldP1 = p1
            oldP2 = p2
            result = Optional.Some(block(p1, p2))
        }

        result.get()
    }
}

fun <P1, P2, P3, R> whenChanged(block: (P1, P2, P3) -> R): (P1, P2, P3) -> R {
    var oldP1: Any? = null
    var oldP2: Any? = null
    var oldP3: Any? = null
    var result: Optional<R> = Optional.None

    return { p1: P1, p2: P2, p3: P3 ->
        if (oldP1 != p1 || oldP2 != p2 || oldP3 != p3 || !result.isPresent()) {
            oldP1 = p1
            oldP2 = p2
            oldP3 = p3
            result = Optional.Some(block(p1, p2, p3))
        }

        result.get()
    }
}

fun <P1, P2, P3, P4, R> whenChanged(block: (P1, P2, P3, P4) -> R): (P1, P2, P3, P4) -> R {
    var oldP1: Any? = null
    var oldP2: Any? = null
    var oldP3: Any? = null
    var oldP4: Any? = null
    var result: Optional<R> = Optional.None

    return { p1: P1, p2: P2, p3: P3, p4: P4 ->
        if (oldP1 != p1 || oldP2 != p2 || oldP3 != p3 || oldP4 != p4 || !result.isPresent()) {
            oldP1 = p1
            oldP2 = p2
            oldP3 = p3
            oldP4 = p4
            result = Optional.Some(block(p1, p2, p3, p4))
        }

        result.get()
    }
}

fun <P1, P2, P3, P4, P5, R> whenChanged(block: (P1, P2, P3, P4, P5) -> R): (P1, P2, P3, P4, P5) -> R {
    var oldP1: Any? = null
    var oldP2: Any? = null
    var oldP3: Any? = null
    var oldP4: Any? = null
    var oldP5: Any? = null
    var result: Optional<R> = Optional.None

    return { p1: P1, p2: P2, p3: P3, p4: P4, p5: P5 ->
        if (oldP1 != p1 || oldP2 != p2 || oldP3 != p3 || oldP4 != p4 || oldP5 != p5 || !result.isPresent()) {
            oldP1 = p1
            oldP2 = p2
            oldP3 = p3
            oldP4 = p4
            oldP5 = p5
            result = Optional.Some(block(p1, p2, p3, p4, p5))
        }

        result.get()
    }
}
