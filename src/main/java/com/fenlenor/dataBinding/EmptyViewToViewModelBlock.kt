package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * No-op block for a ViewToViewModelComponent<String> parameter that needs no configuration.
 */
object EmptyViewToViewModelBlock:(ViewToViewModelComponent<String>)->Unit{

    override fun invoke(receiver: ViewToViewModelComponent<String>) {

    }

}
