/*
 * Footer row that shows a loading view, a retry button or a no-more view. It reads the state
 * through the loadingState lambda each time updateView runs, so the adapter must call updateView
 * after the state changes. Tapping retry invokes the supplied callback.
 */
package com.talmedor.anetu.customer.paging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.paging.LoadingState.Failed
import com.talmedor.anetu.customer.paging.LoadingState.Loading
import com.talmedor.anetu.customer.paging.LoadingState.NotMore

internal class LoadingViewHolder(itemView: View, private val retryCallback: () -> Unit, private val loadingState: () -> LoadingState) : RecyclerView.ViewHolder(itemView) {
    private val loading: View = itemView.findViewById(R.id.loading)
    private val retry: View = itemView.findViewById(R.id.retry)
    private val notMore: View = itemView.findViewById(R.id.notMore)

    fun updateView() {
        loading.visibility = if (loadingState() == Loading) View.VISIBLE else View.GONE
        retry.visibility = if (loadingState() == Failed) View.VISIBLE else View.GONE
        // Normal and Empty hide all three views, so the footer shows nothing in those states.
        notMore.visibility = if (loadingState() != NotMore) View.GONE else View.VISIBLE
    }

    init {
        retry.setOnClickListener { retryCallback() }
    }
}
