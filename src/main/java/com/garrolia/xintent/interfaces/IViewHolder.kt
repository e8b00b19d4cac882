package com.garrolia.xintent.interfaces

import android.view.View

/** A holder of the views of convertView; init keeps it in convertView's tag under layoutId. */
interface IViewHolder {
    fun init(convertView: View, layoutId: Int): IViewHolder
}
