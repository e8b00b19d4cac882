package com.talmedor.anetu.customer.paging

import com.garrolia.retrofitrxutil.IResponseStatus

/**
 * msg : result.status
 * loadingState：加载状态
 * isInit：是否是首次拉取数据
 */
class ResultBean(var isInit: Boolean = false, var loadingState: LoadingState = LoadingState.Normal, val msg: IResponseStatus? = null)
