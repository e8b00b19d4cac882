/*
 * Does nothing when invoked, leaving the given component exactly as passed.
 */
package com.fenlenor.dataBinding

object EmptyViewToViewModelConfigCopy : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {
    override fun invoke(view: DataBindingComponent.ViewToViewModelComponent<*, *>) {
    }
}
