package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorPropertyConnector<V : android.widget.TextView, VM : Any>(private val init: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<V, VM>) {
        with(connect) {
            // TextColorPropertySetter is registered first; init runs afterwards and can add further
            // configuration.
            viewSetter(TextColorPropertySetter)
            init()
        }
    }
}
