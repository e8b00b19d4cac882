/*
 * Does nothing when invoked, so the given component keeps only its existing registrations.
 */
package com.fenlenor.dataBinding

object EnabledEmptyViewToViewModelConfig : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(view: DataBindingComponent.ViewToViewModelComponent<*, *>) {
    }
}
