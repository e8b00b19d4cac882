/*
 * Does nothing when invoked on any ViewModelToViewComponent; returns Unit.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

private object VisibilityNoopBinder : (ViewModelToViewComponent<*, *>) -> Unit by { Unit }
