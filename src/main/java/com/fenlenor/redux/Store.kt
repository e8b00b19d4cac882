package com.fenlenor.redux

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Actions pass through the middleware, first to last, then the reducer, one at a time on
 * threadPool. A new state reaches the LiveData when it differs from the old one: by equals with
 * compareByValue, otherwise by identity.
 */
class Store<State>(
    initState: State,
    private val reducer: (State, Any) -> State,
    middleware: Array<ReduxMiddleWare<State>>,
    private val compareByValue: Boolean,
    private val threadPool: ExecutorService
) {
    object InitAction
    object ReplacedReducerAction

    @Volatile
    private var state = initState

    @Volatile
    private var isTeardown = false

    private val liveData = MutableLiveData(initState)

    private val dispatcher: Dispatch<Any> = middleware.foldRight({ action: Any -> reduce(action) }) { m, next ->
        m({ action: Any -> dispatch(action) }, { getState() })(next)
    }

    fun getState(): State = state

    fun dispatch(action: Any) {
        threadPool.execute { if (!isTeardown) dispatcher(action) }
    }

    /** A thunk for ThunkMiddleware: called with dispatch and getState, its result is dispatched. */
    fun dispatch(thunk: (Dispatch<Any>, () -> State) -> Any?) = dispatch(thunk as Any)

    fun liveDataObserve(): LiveData<State> = liveData

    /** Actions dispatched from now on are dropped. */
    fun teardown() {
        isTeardown = true
    }

    @Suppress("UNCHECKED_CAST")
    private fun reduce(action: Any) {
        val old = state
        val new = reducer(old, action)
        state = new
        if (if (compareByValue) new != old else new !== old) liveData.postValue(new)
    }

    companion object {
        val globalThreadPool: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "redux").apply { isDaemon = true } }
    }
}
