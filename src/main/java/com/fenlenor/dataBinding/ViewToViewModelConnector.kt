package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

class ViewToViewModelConnector(private val init: ViewToViewModelComponent<String>.() -> Unit) :
    (ViewToViewModelComponent<String>) -> Unit {

    override fun invoke(connect: ViewToViewModelComponent<String>) {

        with(connect) {
            // Text changes become the default view source; init runs after it is registered.
            viewObservable(TextChangesObservable)
            init()
        }

    }

}
