package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Empty receiver block for a ViewModelToViewComponent<*, *>, with no effect.
 */
private object VisibilityNoopSelf : (ViewModelToViewComponent<*, *>) -> Unit by { Unit }
