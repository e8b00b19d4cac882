package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.DataBindingComponent

/**
 * Holds no state, so one instance can serve every binding.
 */
object RecyclerViewDSLKt_linearRecyclerView_15_1_1_1_1 : (DataBindingComponent.ViewModelToViewComponent) -> Unit {
  override fun invoke(connect: DataBindingComponent.ViewModelToViewComponent): Unit {
    connect.recyclerViewData()
  }
}
