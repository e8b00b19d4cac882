/*
 * Holds one state value in a redux store whose reducer takes each ordinary action as the next
 * state, and exposes that state through LiveData. Observers get a Disposable that unregisters
 * them, and setState with a block dispatches a thunk that reads the current state first.
 */
package com.fenlenor.android.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.fenlenor.android.Disposable
import com.fenlenor.redux.Store
import com.fenlenor.redux.ThunkMiddleware
import com.fenlenor.redux.createStore

class StatefulStore<State : Any>(initialState: State) : Stateful<State> {

    /**
     * Built lazily, on the first call that needs the store.
     */
    private val mStore by lazy {
        // Init and replaced-reducer actions reset to initialState; any other action becomes the
        // new state, which is how setState(state) works.
        createStore(
                initialState,
                { state, action ->
                    when (action) {
                        is Store.InitAction -> initialState
                        is Store.ReplacedReducerAction -> initialState
                        else -> action as State
                    }
                },
                arrayOf(ThunkMiddleware())
        )
    }

    override val liveData: LiveData<State>
        get() = mStore.liveDataObserve()

    /**
     * @inheritDoc
     */
    override fun observe(owner: LifecycleOwner, block: (State) -> Unit): Disposable {
        // Wrapped in its own observer so the returned Disposable removes exactly this one.
        val observer = Observer<State> { block(it) }
        liveData.observe(owner, observer)
        return Disposable.fromAction { liveData.removeObserver(observer) }
    }

    /**
     * @inheritDoc
     */
    override fun observeForever(block: (State) -> Unit): Disposable {
        val observer = Observer<State> { block(it) }
        liveData.observeForever(observer)
        return Disposable.fromAction { liveData.removeObserver(observer) }
    }

    /**
     * @inheritDoc
     */
    override fun getState() = mStore.getState()

    /**
     * @inheritDoc
     */
    override fun setState(state: State) = mStore.dispatch(state)

    /**
     * @inheritDoc
     */
    override fun setState(createNewState: (State.() -> State)) {
        // Dispatched as a thunk for ThunkMiddleware; the block gets the state read when the thunk
        // runs.
        mStore.dispatch { _, getState ->
            val currentState = getState()
            val newState = createNewState.invoke(currentState)
            return@dispatch newState
        }
    }

    /**
     * @inheritDoc
     */
    override fun teardown() = mStore.teardown()
}
