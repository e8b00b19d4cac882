package com.fenlenor.android.widget.recyclerView

import androidx.recyclerview.widget.DiffUtil

/**
 * Builds the item callback that [ComponentAdapterBuilder.diff] registers: items are the same, and
 * have the same contents, when they are equal.
 */
@RecyclerViewMarker
class DiffCallbackBuilder<T : Any> {
    fun build(): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
