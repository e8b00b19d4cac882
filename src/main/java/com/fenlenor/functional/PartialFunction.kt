/*
 * Models a function defined only for inputs that match one of its predicates, each predicate
 * paired with a body. Invoking it runs the body of the first matching predicate or throws
 * MatchError. orElse and andThen build new instances whose single predicate and body delegate to
 * the receivers.
 */
package com.fenlenor.functional

class PartialFunction<T, R> private constructor(private val map: Map<(T) -> Boolean, (T) -> R>) {

    /**
     * mapOf keeps insertion order, so the earliest matching pair wins; passing the same predicate
     * instance twice keeps only the later body.
     */
    constructor(pair: Pair<(T) -> Boolean, (T) -> R>, vararg pairOther: Pair<(T) -> Boolean, (T) -> R>) :
            this(mapOf(pair, *pairOther))

    constructor(predicate: (T) -> Boolean, body: (T) -> R) : this(predicate to body)

    fun getAllDefineConfig(): Map<(T) -> Boolean, (T) -> R> = map

    fun isDefinedAt(value: T): Boolean = map.any { (matcher, _) ->
        matcher(value)
    }

    operator fun invoke(value: T): R =
            map.entries
                    .firstOrNull { (matcher, _) -> matcher(value) }
                    .toOptional()
                    .orElseThrow { MatchError(value) }
                    .value(value)

    fun orElse(partialFun: PartialFunction<T, R>): PartialFunction<T, R> =
        PartialFunction({ value: T -> isDefinedAt(value) || partialFun.isDefinedAt(value) },
            { value: T ->
                when {
                    // The receiver is tried first, so where both match, its result wins.
                    isDefinedAt(value) -> invoke(value)
                    partialFun.isDefinedAt(value) -> partialFun.invoke(value)
                    else -> throw MatchError(value)
                }
            })

    fun <V> andThen(partialFun: PartialFunction<R, V>): PartialFunction<T, V> =
        PartialFunction({ value: T -> if (isDefinedAt(value)) partialFun.isDefinedAt(invoke(value)) else false }
        , { value: T ->
                if (isDefinedAt(value)) {
                    // A caller that checks isDefinedAt and then invokes runs this body twice, once
                    // in each.
                    val resultValue = invoke(value)
                    if (partialFun.isDefinedAt(resultValue)) {
                        partialFun(resultValue)
                    } else {
                            // The error carries the original input, not the intermediate result.
                            throw MatchError(value)
                    }
                } else {
                    throw MatchError(value)
                }
            }
        )


}
