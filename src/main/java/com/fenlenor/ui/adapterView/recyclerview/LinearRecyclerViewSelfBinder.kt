package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder

/**
 * Holds no state; only passes ViewModelSelfLambda to connectViewModelSelf.
 */
object LinearRecyclerViewSelfBinder : (ViewModelToViewComponentBuilder) -> Unit {

    override fun invoke(builder: ViewModelToViewComponentBuilder) {
        builder.connectViewModelSelf(ViewModelSelfLambda)
    }

}
