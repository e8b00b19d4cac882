package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

/**
 * Does nothing when invoked on a ViewModelToViewComponent<*, *>.
 */
private object TextColorStateListNoopSelf : (ViewModelToViewComponent<*, *>) -> Unit by { Unit }
