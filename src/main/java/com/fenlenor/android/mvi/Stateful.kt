package com.fenlenor.android.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.fenlenor.android.Disposable

/**
 * Stateful interface
 */
@Suppress("MemberVisibilityCanBePrivate")
interface Stateful<State> {

    /**
     * Gets LiveData
     */
    val liveData: LiveData<State>

    /**
     * Observe state with LifecycleOwner
     */
    fun observe(owner: LifecycleOwner, block: (State) -> Unit): Disposable

    /**
     * Observe state
     */
    fun observeForever(block: (State) -> Unit): Disposable

    /**
     * Gets state
     */
    fun getState(): State

    /**
     * Sets state
     */
    fun setState(state: State)

    /**
     * Sets state with block
     */
    fun setState(createNewState: State.() -> State)

    /**
     * Tear down
     */
    fun teardown()
}
