/*
 * Runs the reducers in argument order, each one receiving the state returned by the previous one.
 * With no reducers, the state is returned unchanged.
 */
@file:JvmName("ReducerKt")

package com.fenlenor.redux

fun <S> combineReducers(vararg reducers: (S, Any) -> S): (S, Any) -> S = { state, action ->
    var combineState = state
    reducers.forEach { reduce ->
        combineState = reduce(combineState, action)
    }
    combineState
}
