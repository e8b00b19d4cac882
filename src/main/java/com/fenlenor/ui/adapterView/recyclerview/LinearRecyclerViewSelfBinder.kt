/*
 * Binds a view model to an Anko _RecyclerView as a whole, by passing ViewModelSelfLambda to the
 * builder's connectViewModelSelf when invoked.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView
import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

object LinearRecyclerViewSelfBinder : (ViewModelToViewComponentBuilder<_RecyclerView, Any>) -> Unit {

    override fun invoke(builder: ViewModelToViewComponentBuilder<_RecyclerView, Any>) {
        builder.connectViewModelSelf(ViewModelSelfLambda)
    }

}
