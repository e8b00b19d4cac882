package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

/**
 * Passes the handler to connectViewModelSelf rather than to a per-property connect.
 */
object RecyclerViewDSLKt_linearRecyclerView_1_1_1_1 : (ViewModelToViewComponentBuilder) -> Unit {
  override fun invoke(receiver: ViewModelToViewComponentBuilder): Unit {
    receiver.connectViewModelSelf(RecyclerViewDSLKt_linearRecyclerView_1_1_1_1_1)
  }
}
