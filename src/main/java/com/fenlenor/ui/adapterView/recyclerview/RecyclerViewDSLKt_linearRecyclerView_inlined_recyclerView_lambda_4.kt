/*
 * Builder step that calls connect with the stored dataProperty on a
 * ViewModelToViewComponentBuilder for an _RecyclerView.
 */
package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import kotlin.reflect.KProperty

/**
 * Unlike lambda_2 and lambda_6, the constructor takes no viewModel argument.
 */
class RecyclerViewDSLKt_linearRecyclerView_inlined_recyclerView_lambda_4(private val recyclerView: _RecyclerView, private val vertical: Boolean, private val initializer: Function1<*, *>, private val dataProperty: KProperty<*>) : (ViewModelToViewComponentBuilder<_RecyclerView, Any>) -> Unit {
  override fun invoke(toView: ViewModelToViewComponentBuilder<_RecyclerView, Any>): Unit {
    // The wrapper RecyclerViewDSLKt_linearRecyclerView_5_1_1_1_1 is a singleton, so each instance
    // passes the same handler.
    toView.connect(dataProperty, handlerWrapper = RecyclerViewDSLKt_linearRecyclerView_5_1_1_1_1)
  }
}
