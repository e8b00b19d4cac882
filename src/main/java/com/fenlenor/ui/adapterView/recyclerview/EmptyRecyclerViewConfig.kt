/*
 * A RecyclerView configuration function that leaves the view unchanged when invoked.
 */
package com.fenlenor.ui.adapterView.recyclerview

import androidx.recyclerview.widget.RecyclerView

object EmptyRecyclerViewConfig : (RecyclerView) -> Unit {

    override fun invoke(view: RecyclerView) {}

}
