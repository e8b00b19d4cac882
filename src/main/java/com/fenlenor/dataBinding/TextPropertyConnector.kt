package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextPropertyConnector<V : android.widget.TextView, VM : Any>(private val init: ViewModelToViewComponent<V, VM>.() -> Unit) : (ViewModelToViewComponent<V, VM>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<V, VM>) {
        with(connect) {
            // CharSequence variant of TextConnector, so spans reach the view; init runs after
            // TextPropertySetter is registered.
            viewSetter(TextPropertySetter)
            init()
        }
    }
}
