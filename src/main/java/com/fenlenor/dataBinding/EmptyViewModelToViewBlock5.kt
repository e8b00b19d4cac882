package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * No-op block for a ViewModelToViewComponent<Int> parameter that needs no configuration.
 */
object EmptyViewModelToViewBlock5:(ViewModelToViewComponent<Int>)->Unit{

    override fun invoke(receiver: ViewModelToViewComponent<Int>) {

    }

}
