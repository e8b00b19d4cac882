/*
 * A no-op configuration that leaves a model-to-view component unchanged.
 */
package com.fenlenor.dataBinding

object ClickableDefaultModelToView : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewModelToViewComponent<*, *>) {}
}
