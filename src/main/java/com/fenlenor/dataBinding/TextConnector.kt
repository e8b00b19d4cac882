/*
 * Registers TextSetter as the view setter of a ViewModel-to-view component, so unchanged text is
 * never rewritten, then runs init.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextConnector<V : android.widget.TextView, VM : Any>(private val init: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<V, VM>) {
        with(connect) {
            viewSetter(TextSetter)
            init()
        }
    }
}
