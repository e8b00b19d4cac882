/*
 * Binds one data property on a RecyclerView binding builder by calling connect with that property
 * and a lambda that builds a LinearRecyclerViewItem15 from this.
 */
package com.fenlenor.ui.adapterView.recyclerview

import com.fenlenor.dataBinding.ViewModelToViewComponentBuilder
import kotlin.reflect.KProperty
import org.jetbrains.anko.recyclerview.v7._RecyclerView

class LinearRecyclerViewLambda12(val recyclerView : _RecyclerView,val vertical:Boolean,val initializer : _RecyclerView.()->Unit, val data : KProperty<*>) : (ViewModelToViewComponentBuilder<_RecyclerView, Any>)->Unit {
    override fun invoke(builder: ViewModelToViewComponentBuilder<_RecyclerView, Any>) {
        // The property passed here is the data constructor argument, unchanged.
        builder.connect(data) { LinearRecyclerViewItem15(this) }
    }
}
