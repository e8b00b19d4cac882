/*
 * Starts the binding DSL on a view, with or without a view model.
 */
package com.fenlenor.dataBinding

import android.view.View

inline fun <V : View, reified VM : Any> V.bind(init: DataBindingBuilder<V, VM>.() -> Unit) {
    DataBindingBuilder<V, VM>(this, VM::class.java, null).init()
}

inline fun <V : View, reified VM : Any> V.bind(viewModel: VM, init: DataBindingBuilder<V, VM>.() -> Unit) {
    // Uses the instance's runtime class, not the reified type.
    DataBindingBuilder<V, VM>(this, viewModel.javaClass, viewModel).init()
}
