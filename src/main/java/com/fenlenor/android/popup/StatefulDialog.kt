/*
 * A dialog base class that keeps its State in a StatefulStore and forwards every Stateful call to
 * that store. After the view is created, it subscribes render to state changes with the dialog
 * itself as lifecycle owner. On ON_DESTROY it tears the store down, so a subclass only implements
 * render and calls setState.
 */
package com.fenlenor.android.popup

import android.os.Bundle
import android.view.View

import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.fenlenor.android.Disposable
import com.fenlenor.android.mvi.Renderable
import com.fenlenor.android.mvi.Stateful
import com.fenlenor.android.mvi.StatefulStore

abstract class StatefulDialog<State : Any>(initialState: State) : StatelessDialog(), Renderable<State>, Stateful<State> {
    /**
     * The one store that owns this dialog's state, seeded with the constructor's initial state.
     */
    private val store = StatefulStore(initialState)

    override val liveData: LiveData<State>
        get() = store.liveData

    override fun getState(): State = store.getState()

    override fun observe(owner: LifecycleOwner, block: (State) -> Unit): Disposable {
        return store.observe(owner, block)
    }

    override fun observeForever(block: (State) -> Unit): Disposable {
        return store.observeForever(block)
    }

    override fun setState(state: State) {
        store.setState(state)
    }

    override fun setState(createNewState: (State) -> State) {
        store.setState(createNewState)
    }

    @UiThread
    override fun teardown() {
        store.teardown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is made here, not at construction, so render runs only once the
        // dialog's view exists and is bound to this dialog's lifecycle.
        observe(this) { state -> render(state) }
        // Tearing down on ON_DESTROY ends the store together with the dialog, so no separate
        // cleanup call is needed.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                teardown()
            }
        })
    }

}
