/*
 * Holds four stateless singleton binders, each a function over a RecyclerView's view-model-to-view
 * component that calls recyclerViewData with Any for both type arguments; any of them can be
 * passed where such a configuration lambda is expected.
 */
package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent
import org.jetbrains.anko.recyclerview.v7._RecyclerView

/**
 * Like the RecyclerViewDSLKt_linearRecyclerView_*_1_1_1_1 blocks: each makes the component set the
 * bound collection as the list's data.
 */
object RecyclerViewDSLKt_linearRecyclerView_8_1_1_1_1 : (ViewModelToViewComponent<_RecyclerView, Any>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<_RecyclerView, Any>) = connect.recyclerViewData<Any, Any>()
}

/**
 * Behaves exactly like the other three objects here, so swapping one for another changes no
 * binding.
 */
object LinearRecyclerViewItem13 : (ViewModelToViewComponent<_RecyclerView, Any>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<_RecyclerView, Any>) = connect.recyclerViewData<Any, Any>()
}

object LinearRecyclerViewItem15 : (ViewModelToViewComponent<_RecyclerView, Any>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<_RecyclerView, Any>) = connect.recyclerViewData<Any, Any>()
}

object ViewModelSelfLambda : (ViewModelToViewComponent<_RecyclerView, Any>) -> Unit {
    override fun invoke(connect: ViewModelToViewComponent<_RecyclerView, Any>) = connect.recyclerViewData<Any, Any>()
}
