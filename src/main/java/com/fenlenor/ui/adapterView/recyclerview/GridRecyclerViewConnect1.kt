package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

object GridRecyclerViewConnect1 : (ViewModelToViewComponentBuilder) -> Unit {
    override fun invoke(builder: ViewModelToViewComponentBuilder) {
        // The same GridRecyclerViewData1 object is passed on every call, never a copy.
        builder.connectViewModelSelf(GridRecyclerViewData1)
    }
}
