package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * No-op block for a ViewModelToViewComponent<*, *> parameter that needs no configuration.
 */
object EmptyViewModelToViewBlock5:(ViewModelToViewComponent<*, *>)->Unit{

    override fun invoke(receiver: ViewModelToViewComponent<*, *>) {

    }

}
