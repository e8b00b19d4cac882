/*
 * Does nothing when invoked, leaving the given component exactly as passed.
 */
package com.fenlenor.dataBinding

object EmptyViewModelToViewConfigCopy : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit {
    override fun invoke(view: DataBindingComponent.ViewModelToViewComponent<*, *>) {}
}
