/*
 * Does nothing when invoked, leaving the given component exactly as passed.
 */
package com.fenlenor.dataBinding

object EmptyViewToViewModelConfig : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(view: DataBindingComponent.ViewToViewModelComponent<*, *>) {
    }
}
