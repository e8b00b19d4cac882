/*
 * Function object that takes a view-model-to-view component for an _RecyclerView and calls
 * recyclerViewData on it, with Any as both type arguments.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView
import com.fenlenor.dataBinding.DataBindingComponent

object RecyclerViewDSLKt_linearRecyclerView_11_1_1_1_1 : (DataBindingComponent.ViewModelToViewComponent<_RecyclerView, Any>) -> Unit {
  override fun invoke(receiver: DataBindingComponent.ViewModelToViewComponent<_RecyclerView, Any>): Unit {
    // Nothing is returned or stored, so its only effect is whatever recyclerViewData does.
    receiver.recyclerViewData<Any, Any>()
  }
}
