/*
 * Pairs a layout resource id with a factory that turns a View into a holder.
 */
package com.garrolia.adapterx

import android.view.View
import androidx.recyclerview.widget.RecyclerView

data class AdapterParams<HOLDER : RecyclerView.ViewHolder>(val holderCreator: (View) -> HOLDER, val layoutId: Int)
