/*
 * Applies FetchStateAction values to the FetchState and returns the same state for any other
 * action.
 */
@file:JvmName("FetchStateKt")

package com.fenlenor.redux

fun fetchReducer(fetch: FetchState, action: Any) = if (action is FetchStateAction) fetch.updateState(action) else fetch
