/*
 * Turns a configuration block into a function that installs TextColorStateListSelfSetter as the
 * view setter, then runs the block.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class TextColorStateListSelfConnector<V : android.widget.TextView, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
    viewSetter(TextColorStateListSelfSetter)
    block()
} })
