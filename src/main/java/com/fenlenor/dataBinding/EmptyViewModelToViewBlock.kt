package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * No-op block for a ViewModelToViewComponent<String> parameter that needs no configuration.
 */
object EmptyViewModelToViewBlock:(ViewModelToViewComponent<String>)->Unit{

    override fun invoke(receiver: ViewModelToViewComponent<String>) {

    }

}
