package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.DataBindingComponent

/**
 * Holds no state, so one instance can serve every binding.
 */
object RecyclerViewDSLKt_linearRecyclerView_11_1_1_1_1 : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
  override fun invoke(receiver: DataBindingComponent.ViewModelToViewComponent): Unit {
    receiver.recyclerViewData()
  }
}
