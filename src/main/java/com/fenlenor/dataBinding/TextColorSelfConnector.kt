package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorSelfConnector(private val init:ViewModelToViewComponent<Int>.()->Unit):(ViewModelToViewComponent<Int>)->Unit{

    override fun invoke(connectViewModelSelf: ViewModelToViewComponent<Int>) {

        with(connectViewModelSelf){
            // Same as TextColorConnector, but uses TextColorSetter3; init runs after the setter is
            // registered.
            viewSetter(TextColorSetter3)
            init()
        }

    }

}
