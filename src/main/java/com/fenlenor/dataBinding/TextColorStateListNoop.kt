/*
 * Accepts any ViewModelToViewComponent and returns Unit without touching it.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

private object TextColorStateListNoop : (ViewModelToViewComponent<*, *>) -> Unit by { Unit }
