package com.talmedor.anetu.customer.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.retrofitrxutil.subscribeX
import com.talmedor.anetu.customer.holder.ThirdWebPageHolder
import com.talmedor.anetu.customer.moduleApi

/**
 * Fills the home page's grid of third-party services with the services of the server's menu tree
 * (the children of its groups).
 */
class OtherServicesUtil(recyclerView: RecyclerView) {
    init {
        val context = recyclerView.context
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        moduleApi.getOtherServicesTree().subscribeX(context) { r ->
            recyclerView.adapter = AdapterX(context, ThirdWebPageHolder::class, r.data.orEmpty().flatMap { it.children.orEmpty() })
        }
    }
}
