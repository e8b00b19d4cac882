/*
 * Turns a configuration block into a function that installs TextColorStateListSetter as the view
 * setter, then runs the block.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class TextColorStateListConnector<V : android.widget.TextView, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
    viewSetter(TextColorStateListSetter)
    block()
} })
