package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorConnector2(private val init: ViewModelToViewComponent<Int>.() -> Unit) : (ViewModelToViewComponent<Int>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<Int>) {
        with(connect) {
            // TextColorSetter2 is registered first; init runs afterwards and can add further
            // configuration.
            viewSetter(TextColorSetter2)
            init()
        }
    }
}
