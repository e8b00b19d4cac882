/*
 * Builder step that connects the stored dataProperty on a ViewModelToViewComponentBuilder for an
 * _RecyclerView.
 */
package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import kotlin.reflect.KProperty

/**
 * Holds its constructor values in private fields; invoke passes only dataProperty to the builder.
 */
class RecyclerViewDSLKt_linearRecyclerView_inlined_recyclerView_lambda_2(private val recyclerView: _RecyclerView, private val vertical: Boolean, private val initializer: Function1<*, *>, private val viewModel: Any?, private val dataProperty: KProperty<*>) : (ViewModelToViewComponentBuilder<_RecyclerView, Any>) -> Unit {
  override fun invoke(toView: ViewModelToViewComponentBuilder<_RecyclerView, Any>): Unit {
    // The handlerWrapper is the shared RecyclerViewDSLKt_linearRecyclerView_3_1_1_1_1, which calls
    // recyclerViewData on the component.
    toView.connect(dataProperty, handlerWrapper = RecyclerViewDSLKt_linearRecyclerView_3_1_1_1_1)
  }
}
