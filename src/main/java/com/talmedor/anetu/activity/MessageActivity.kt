package com.talmedor.anetu.activity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * Only the Refreshing state counts. Every other state, including loading, reads as false.
 */
val SmartRefreshLayout.isRefreshing: Boolean
    get() = state == RefreshState.Refreshing
