/*
 * A connector that accepts any view-to-view-model component and does nothing.
 */
package com.fenlenor.dataBinding

object EmptyConnector : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit {

    override fun invoke(connect: DataBindingComponent.ViewToViewModelComponent<*, *>) {
    }

}
