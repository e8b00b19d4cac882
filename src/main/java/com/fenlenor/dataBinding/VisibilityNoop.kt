/*
 * Ignores its ViewModelToViewComponent argument and simply returns Unit each time.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

private object VisibilityNoop : (ViewModelToViewComponent<*, *>) -> Unit by { Unit }
