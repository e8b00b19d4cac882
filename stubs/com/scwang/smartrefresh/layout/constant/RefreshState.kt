// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh.layout.constant), which
// no registry serves.
package com.scwang.smartrefresh.layout.constant

enum class RefreshState { None, PullDownToRefresh, Refreshing }
