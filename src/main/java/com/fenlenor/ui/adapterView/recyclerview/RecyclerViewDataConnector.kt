/*
 * Connects a collection-valued view model component to an Anko _RecyclerView by calling its
 * recyclerViewData extension when invoked.
 */
package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.DataBindingComponent
import org.jetbrains.anko.recyclerview.v7._RecyclerView

object RecyclerViewDataConnector : (DataBindingComponent.ViewModelToViewComponent<_RecyclerView, Collection<*>>) -> Unit {
    override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent<_RecyclerView, Collection<*>>) {
        // The type arguments are Any and Collection<*>, so no narrower element type is assumed.
        connect.recyclerViewData<Any, Collection<*>>()
    }
}
