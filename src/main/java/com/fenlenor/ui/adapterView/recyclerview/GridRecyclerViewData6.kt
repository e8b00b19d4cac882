package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.DataBindingComponent

/**
 * invoke is delegated to recyclerViewData, so this object behaves exactly like it.
 */
object GridRecyclerViewData6 :(DataBindingComponent.ViewModelToViewComponent) -> Unit by ::recyclerViewData
