package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextColorSelfConnector<V : android.widget.TextView, VM : Any>(private val init:ViewModelToViewComponent<V, VM>.()->Unit):(ViewModelToViewComponent<V, VM>)->Unit{

    override fun invoke(connectViewModelSelf: ViewModelToViewComponent<V, VM>) {

        with(connectViewModelSelf){
            // Same as TextColorConnector, but uses TextColorSelfSetter; init runs after the setter is
            // registered.
            viewSetter(TextColorSelfSetter)
            init()
        }

    }

}
