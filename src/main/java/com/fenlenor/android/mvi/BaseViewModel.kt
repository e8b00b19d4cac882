/*
 * Base ViewModel that keeps screen state in a StatefulStore and forwards every Stateful call to
 * it, while also acting as its own LifecycleOwner. Toast and loading-dialog signals go out through
 * LiveData of SingleEvent, and observers pass them through handleEventIfNotHandled. The lifecycle
 * stays RESUMED from construction until onCleared moves it to DESTROYED.
 */
package com.fenlenor.android.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.fenlenor.android.Disposable
import com.fenlenor.android.jetpack.safeSetValue

abstract class BaseViewModel<State : Any>(initialState: State) : ViewModel(), Stateful<State>, LifecycleOwner {
  private val statefulStore = StatefulStore(initialState)

  private val mLifecycleRegistry by lazy { LifecycleRegistry(this) }

  init {
    // Reading the lazy registry here creates it at construction, so the owner reports RESUMED from
    // the start.
    mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
  }

  private val mToastLiveData by lazy { MutableLiveData<SingleEvent>() }

  fun toast(msg: CharSequence) {
    mToastLiveData.safeSetValue(msg.singleEvent())
  }

  fun observeToastMessage(lifecycleOwner: LifecycleOwner, toastHandler: (msg: CharSequence) -> Unit) {
    mToastLiveData.observe(lifecycleOwner, Observer {
      it.handleEventIfNotHandled(toastHandler)
    })
  }

  private val mLoadingDialogLiveData by lazy { MutableLiveData<SingleEvent>() }

  fun showLoadingDialog() {
    mLoadingDialogLiveData.safeSetValue(true.singleEvent())
  }

  fun closeLoadingDialog() {
    mLoadingDialogLiveData.safeSetValue(false.singleEvent())
  }

  fun observeLoadingDialogEvent(lifecycleOwner: LifecycleOwner, loadingDialogHandler: (isShow: Boolean) -> Unit) {
    mLoadingDialogLiveData.observe(lifecycleOwner, Observer {
      it.handleEventIfNotHandled(loadingDialogHandler)
    })
  }

  /**
   * This overload stops rendering with owner's lifecycle. The overload below uses observeForever,
   * which is not bound to any lifecycle.
   */
  fun renderWhenStateChanged(owner: LifecycleOwner, renderable: Renderable<in State>): Disposable {
    return observe(owner) { renderable.render(it) }
  }

  fun renderWhenStateChanged(renderable: Renderable<in State>): Disposable {
    return observeForever { renderable.render(it) }
  }

  override fun getLifecycle(): Lifecycle {
    return mLifecycleRegistry
  }

  override val liveData: LiveData<State>
    get() = statefulStore.liveData

  override fun getState(): State {
    return statefulStore.getState()
  }

  override fun observe(owner: LifecycleOwner, block: (state: State) -> Unit): Disposable {
    return statefulStore.observe(owner, block)
  }

  override fun observeForever(block: (state: State) -> Unit): Disposable {
    return statefulStore.observeForever(block)
  }

  override fun setState(state: State) {
    statefulStore.setState(state)
  }

  override fun setState(createNewState: (oldState: State) -> State) {
    statefulStore.setState(createNewState)
  }

  override fun teardown() {
    statefulStore.teardown()
  }

  /**
   * Order matters: the store is torn down, a final close signal is posted to dismiss any shown
   * dialog, then DESTROYED removes observers bound to this owner.
   */
  override fun onCleared() {
    super.onCleared()
    teardown()
    closeLoadingDialog()
    mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
  }
}
