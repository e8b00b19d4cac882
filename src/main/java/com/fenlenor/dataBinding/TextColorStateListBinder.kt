/*
 * Wraps a configuration block so the component gets TextColorStateListBinderSetter as its view
 * setter, then runs the block.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

internal class TextColorStateListBinder<V : android.widget.TextView, VM : Any>(private val block: ViewModelToViewComponent<V, VM>.() -> Unit) :
        (ViewModelToViewComponent<V, VM>) -> Unit by ({ it.run {
            viewSetter(TextColorStateListBinderSetter)
            block()
        } })
