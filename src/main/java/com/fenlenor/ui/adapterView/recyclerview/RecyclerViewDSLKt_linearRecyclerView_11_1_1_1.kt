/*
 * Builder step that passes the singleton RecyclerViewDSLKt_linearRecyclerView_11_1_1_1_1 to
 * connectViewModelSelf on the builder it receives.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView
import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

object RecyclerViewDSLKt_linearRecyclerView_11_1_1_1 : (ViewModelToViewComponentBuilder<_RecyclerView, Any>) -> Unit {
  override fun invoke(receiver: ViewModelToViewComponentBuilder<_RecyclerView, Any>): Unit {
    // The passed object calls recyclerViewData with Any types on whatever component it gets.
    receiver.connectViewModelSelf(RecyclerViewDSLKt_linearRecyclerView_11_1_1_1_1)
  }
}
