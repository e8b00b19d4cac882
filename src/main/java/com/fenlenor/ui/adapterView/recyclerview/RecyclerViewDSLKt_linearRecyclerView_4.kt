/*
 * Function object for a RecyclerView that does nothing when invoked.
 */
package com.fenlenor.ui.adapterView.recyclerview

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewDSLKt_linearRecyclerView_4 : (RecyclerView) -> Unit {
  /**
   * The receiver is neither read nor changed.
   */
  override fun invoke(receiver: RecyclerView): Unit {
    // default initializer: no extra configuration
  }
}
