/*
 * A popup base class that keeps its State in a StatefulStore and forwards the Stateful calls to
 * it. A PopupWindow has no lifecycle owner, so it subscribes render with observeForever when the
 * popup starts showing. On dismiss it disposes that subscription and then tears the store down.
 */
package com.fenlenor.android.popup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.fenlenor.android.Disposable
import com.fenlenor.android.mvi.Renderable
import com.fenlenor.android.mvi.Stateful
import com.fenlenor.android.mvi.StatefulStore

abstract class StatefulPopup<State : Any>(initialValue: State) : StatelessPopup(), Renderable<State>, Stateful<State> {
    private val store = StatefulStore(initialValue)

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

    override fun teardown() {
        store.teardown()
    }

    /**
     * Holds the subscription made in onStart so onDismiss can end it, since observeForever is not
     * tied to any lifecycle.
     */
    private var disposable: Disposable? = null

    override fun onStart() {
        super.onStart()
        disposable = observeForever { render(it) }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Disposing before teardown stops render calls before the store is torn down.
        disposable?.invoke()
        teardown()
    }

}
