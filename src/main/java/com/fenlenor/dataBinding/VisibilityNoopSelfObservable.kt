package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * No-op receiver block for a ViewToViewModelComponent<*, *>.
 */
private object VisibilityNoopSelfObservable : (ViewToViewModelComponent<*, *>) -> Unit by { Unit }
