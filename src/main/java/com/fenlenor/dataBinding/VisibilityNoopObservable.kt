package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent

/**
 * Empty receiver block for a ViewToViewModelComponent<*, *>, with no effect.
 */
private object VisibilityNoopObservable : (ViewToViewModelComponent<*, *>) -> Unit by { Unit }
