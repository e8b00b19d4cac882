/*
 * Lays out items in a single row or column through LinearLayoutManager, running the standard
 * onLayoutChildren inside a try block and logging any Exception through Logger.printThrowable.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.log.Logger

class LinearInitAdapterLayoutManager(val recyclerView: RecyclerView, val vertical : Boolean, context: Context, orientation : Int, reverseLayout : Boolean) : LinearLayoutManager(context,orientation, reverseLayout) {
    // Layout failures are logged instead of crashing the app.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {

            super.onLayoutChildren(recycler, state) } catch (e: Exception)
        {
           // Nothing is rethrown, so the layout pass returns normally after logging.
           Logger.printThrowable(e)
        }
    }

}
