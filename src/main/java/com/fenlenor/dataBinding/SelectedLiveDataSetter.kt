/*
 * Writes the given Boolean to the view's selected flag.
 */
package com.fenlenor.dataBinding

import android.view.View

object SelectedLiveDataSetter : (View, Boolean) -> Unit by { view: View, selected: Boolean ->
    view.isSelected = selected
}
