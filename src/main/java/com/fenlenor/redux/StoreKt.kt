/*
 * Builds a Store and dispatches Store.InitAction to it before returning it. By default there is no
 * middleware, compareByValue is off, and the store uses Store.globalThreadPool.
 */
@file:JvmName("StoreKt")

package com.fenlenor.redux

import java.util.concurrent.ExecutorService

fun <State> createStore(
        initState: State,
        reducer: (State, Any) -> State,
        middleware: Array<ReduxMiddleWare<State>> = arrayOf(),
        compareByValue: Boolean = false,
        threadPool: ExecutorService = Store.globalThreadPool
): Store<State> {
    val store = Store(initState, reducer, middleware, compareByValue, threadPool)
    store.dispatch(Store.InitAction)
    return store
}
