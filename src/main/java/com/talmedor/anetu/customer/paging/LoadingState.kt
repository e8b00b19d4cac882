/*
 * States for the paging footer and refresh UI; a response maps to Empty when its data is empty,
 * otherwise to Normal.
 */
package com.talmedor.anetu.customer.paging

import com.talmedor.anetu.share.net.data.v3.PagedResponse3

enum class LoadingState {
    Normal,
    Loading,
    Failed,
    NotMore,
    Empty;

    val isFailed: Boolean
        get() = this == Failed

    companion object {
        fun getState(data: PagedResponse3<*>) =
            if (data.data.isEmpty())
                Empty
            else
                Normal
    }
}
