/*
 * Delegates to a lambda that calls recyclerViewData<Any, Any>() on each ViewModelToViewComponent
 * it receives.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView
import com.fenlenor.dataBinding.DataBindingComponent

object GridRecyclerViewData3 :(DataBindingComponent.ViewModelToViewComponent<_RecyclerView, Any>) -> Unit by { it.recyclerViewData<Any, Any>() }
