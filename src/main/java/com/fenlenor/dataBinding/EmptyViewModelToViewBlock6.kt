package com.fenlenor.dataBinding

import android.content.res.ColorStateList
import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * No-op block for a ViewModelToViewComponent<*, *> parameter that needs no
 * configuration.
 */
object EmptyViewModelToViewBlock6:(ViewModelToViewComponent<*, *>)->Unit{

    override fun invoke(receiver: ViewModelToViewComponent<*, *>) {
    }

}
