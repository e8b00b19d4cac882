/*
 * Keeps, for each view, the data-binding components registered on it and passes bind and unbind
 * calls down a view tree to every registered component. Activities resolve to their content root
 * view and fragments to their view, so all calls end in the View overloads. A component is unbound
 * when its view detaches from the window. A fragment's view tree is unregistered when its view
 * lifecycle is destroyed, through one shared destroy observer per Lifecycle.
 */
package com.fenlenor.dataBinding

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.fenlenor.extensions.safeSubscribe
import com.fenlenor.extensions.takeOnce
import com.fenlenor.util.children
import com.jakewharton.rxbinding3.view.detaches

import java.util.WeakHashMap

object DataBindingRegistry {

    /**
     * Weak keys let a view be collected without being unregistered. Each view maps to its
     * components in registration order, and duplicates are kept.
     */
    private val bindCache = WeakHashMap<View, ArrayList<DataBindingComponent<*>>>()

    fun <V : View> register(view: V, dataBindingComponent: DataBindingComponent<*>) {
        // Creates and stores the list on the first registration for this view, and later calls
        // append to it.
        val component = bindCache[view] ?: ArrayList<DataBindingComponent<*>>().apply { bindCache[view] = this }
        component.add(dataBindingComponent)
        // Detaching only unbinds the component. It stays in bindCache, so a later bind on this
        // view reaches it again.
        view.detaches()
            .takeOnce()
            .safeSubscribe {
                dataBindingComponent.unbind()
            }
    }

    fun register(activity: Activity, dataBindingComponent: DataBindingComponent<View>) {
        register(activity.findViewById<View>(android.R.id.content), dataBindingComponent)
    }

    fun register(fragment: Fragment, dataBindingComponent: DataBindingComponent<View>) {
        // Does nothing while the fragment has no view.
        fragment.view?.let { view ->
            register(view, dataBindingComponent)
            bindLifecycle(fragment.viewLifecycleOwner) {
                unregister(fragment)
            }
        }
    }

    fun unregister(view: View) {
        // Removes the entry before unbinding, then recurses into the children, so every
        // descendant's components are dropped too.
        bindCache.remove(view)?.forEach {
            it.unbind()
        }
        if (view is ViewGroup) {
            view.children().forEach {
                unregister(it)
            }
        }
    }

    fun unregister(activity: Activity) {
        unregister(activity.findViewById<View>(android.R.id.content))
    }

    fun unregister(fragment: Fragment) {
        fragment.view?.let {
            unregister(it)
        }
    }

    /**
     * 绑定 viewModel （ViewModel、View）
     */
    fun bind(view: View, viewModel: Any, vararg moreViewModel: Any) {
        // Views without registered components are skipped, but their children are still visited,
        // so binding the root reaches all nested components.
        bindCache[view]?.forEach {
            it.bind(viewModel, *moreViewModel)
        }
        if (view is ViewGroup) {
            view.children().forEach {
                bind(it, viewModel, *moreViewModel)
            }
        }
    }

    fun bind(activity: Activity, viewModel: Any, vararg moreViewModel: Any) {
        bind(activity.findViewById<View>(android.R.id.content), viewModel, *moreViewModel)
    }

    fun bind(fragment: Fragment, viewModel: Any, vararg moreViewModel: Any) {
        fragment.view?.let { view ->
            bind(view, viewModel, *moreViewModel)
        }
    }

    fun unbind(view: View) {
        // Unlike unregister, this keeps the entries cached, so a later bind can reattach the same
        // components.
        bindCache[view]?.forEach {
            it.unbind()
        }
        if (view is ViewGroup) {
            view.children().forEach {
                unbind(it)
            }
        }
    }

    fun unbind(activity: Activity) {
        unbind(activity.findViewById<View>(android.R.id.content))
    }

    fun unbind(fragment: Fragment) {
        fragment.view?.let { view ->
            unbind(view)
        }
    }

    /**
     *  为 LifecycleOwner 的 Lifecycle 注册一个 onDestroyCallback
     */
    private fun bindLifecycle(lifecycleOwner: LifecycleOwner, callback: () -> Unit) {
        // There is one observer per Lifecycle. The first call creates it with its cleanup callback
        // added first, so on destroy the observer and its registry entry are removed before the
        // callers' callbacks run. For example, two registrations on one lifecycle give the list
        // [cleanup, cb1, cb2].
        onDestroyCallbackRegistry.getOrPut(lifecycleOwner.lifecycle) {
            DestroyLifecycleObserver().apply {
                // 销毁时移除观察者并清除登记
                callback {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    onDestroyCallbackRegistry.remove(lifecycleOwner.lifecycle)
                }
                lifecycleOwner.lifecycle.addObserver(this)
            }
        }.callback(callback)
    }

    /**
     * Only acts when the context itself is a LifecycleOwner, and otherwise the callback is
     * dropped.
     */
    private fun bindLifecycle(context: Context, callback: () -> Unit) {
        (context as? LifecycleOwner)?.let { bindLifecycle(it, callback) }
    }

    /**
     * 全局 onDestroyCallbackRegistry
     */
    internal val onDestroyCallbackRegistry = WeakHashMap<Lifecycle, DestroyLifecycleObserver>()

    internal class DestroyLifecycleObserver : LifecycleObserver {

        private val onDestroyCallbacks = ArrayList<() -> Unit>()

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Runs the callbacks in the order they were added, then clears the list so none runs
            // twice.
            onDestroyCallbacks.forEach { it.invoke() }
            onDestroyCallbacks.clear()
        }

        fun callback(callback: () -> Unit) {
            onDestroyCallbacks.add(callback)
        }
    }

}
