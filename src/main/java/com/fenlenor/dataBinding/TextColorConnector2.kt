package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorConnector2<V : android.widget.TextView, VM : Any>(private val init: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<V, VM>) {
        with(connect) {
            // TextColorSetter2 is registered first; init runs afterwards and can add further
            // configuration.
            viewSetter(TextColorSetter2)
            init()
        }
    }
}
