/*
 * A RecyclerView function that does nothing when invoked and leaves the view unchanged.
 */
package com.fenlenor.ui.adapterView.recyclerview

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewNoOpSecond : (RecyclerView) -> Unit {

    override fun invoke(view: RecyclerView) {}

}
