package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

object GridRecyclerViewConnect4 :(ViewModelToViewComponentBuilder) -> Unit {
    override fun invoke(builder: ViewModelToViewComponentBuilder) {
        // The same GridRecyclerViewData4 object is passed on every call, never a copy.
        builder.connectViewModelSelf(GridRecyclerViewData4)
    }
}
