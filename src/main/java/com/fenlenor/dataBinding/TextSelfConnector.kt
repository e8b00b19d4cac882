package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextSelfConnector(private val init:ViewModelToViewComponent<String>.()->Unit):(ViewModelToViewComponent<String>)->Unit{

    override fun invoke(connectViewModelSelf: ViewModelToViewComponent<String>) {

        with(connectViewModelSelf){
            // Like TextConnector, but the text goes through TextNullSafeSetter; init runs after it
            // is registered.
            viewSetter(TextNullSafeSetter)
            init()
        }

    }

}
