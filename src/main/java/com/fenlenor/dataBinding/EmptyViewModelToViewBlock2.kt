package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * No-op block for a ViewModelToViewComponent<CharSequence> parameter that needs no configuration.
 */
object EmptyViewModelToViewBlock2:(ViewModelToViewComponent<CharSequence>)->Unit{

    override fun invoke(receiver: ViewModelToViewComponent<CharSequence>) {
    }

}
