/*
 * Passes the RecyclerView binding builder it receives to connectViewModelSelf with
 * GridRecyclerViewData7, which calls recyclerViewData<Any, Any>() on the component.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView
import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

object GridRecyclerViewConnect7 :(ViewModelToViewComponentBuilder<_RecyclerView, Any>) -> Unit {
    override fun invoke(builder: ViewModelToViewComponentBuilder<_RecyclerView, Any>) {
        builder.connectViewModelSelf(GridRecyclerViewData7)
    }
}
