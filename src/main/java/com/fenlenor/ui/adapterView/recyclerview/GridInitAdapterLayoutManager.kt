/*
 * Lays out items in a grid through GridLayoutManager, but catches any Exception thrown while
 * laying out children and logs it instead of letting it leave the layout pass.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.log.Logger

class GridInitAdapterLayoutManager(val recyclerView: RecyclerView,val gridSpanCount : Int, val vertical :Boolean,context: Context,spanCount_ :Int,orientation : Int,reverseLayout : Boolean):GridLayoutManager(context,spanCount_,orientation,reverseLayout) {

    // Layout failures are logged instead of crashing the app.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // Errors are not Exceptions, so they still propagate past this catch.
            Logger.printThrowable(e)
        }
    }
}
