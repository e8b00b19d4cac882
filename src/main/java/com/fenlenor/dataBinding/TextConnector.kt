package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextConnector(private val init: ViewModelToViewComponent<String>.() -> Unit) : (ViewModelToViewComponent<String>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<String>) {
        with(connect) {
            // The default setter is registered first and init runs after, so init's own calls come
            // later.
            viewSetter(TextSetter)
            init()
        }
    }
}
