package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * No-op block for a ViewToViewModelComponent<*, *> parameter that needs no configuration.
 */
object EmptyViewToViewModelBlock2:(ViewToViewModelComponent<*, *>)->Unit{

    override fun invoke(receiver: ViewToViewModelComponent<*, *>) {

    }

}
