package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextConnector2(private val init: ViewModelToViewComponent<CharSequence>.() -> Unit) : (ViewModelToViewComponent<CharSequence>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<CharSequence>) {
        with(connect) {
            // CharSequence variant of TextConnector, so spans reach the view; init runs after
            // TextSetter2 is registered.
            viewSetter(TextSetter2)
            init()
        }
    }
}
