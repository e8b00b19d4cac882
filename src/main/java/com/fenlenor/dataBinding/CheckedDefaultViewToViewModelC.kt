/*
 * A no-op configuration that leaves a view-to-view-model component unchanged.
 */
package com.fenlenor.dataBinding

object CheckedDefaultViewToViewModelC : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(component: DataBindingComponent.ViewToViewModelComponent<*, *>) {}
}
