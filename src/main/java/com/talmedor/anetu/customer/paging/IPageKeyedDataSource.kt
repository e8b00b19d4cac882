/*
 * Loads pages numbered from 1 through the subclass's fetchData observable and reports every load
 * to a shared ResultBean LiveData. Each initial or appended load first posts Loading, then posts
 * Failed, Empty or Normal. On success, items and the next page key go to the Paging callback. On
 * failure, a closure that repeats the same request with the same params is stored for retry().
 * Only forward appending is supported.
 */
package com.talmedor.anetu.customer.paging

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.talmedor.anetu.customer.paging.LoadingState.Failed
import com.talmedor.anetu.customer.paging.LoadingState.Loading
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import io.reactivex.rxjava3.core.Observable

abstract class IPageKeyedDataSource<T>(val context: Context, private val result: MutableLiveData<ResultBean>, private val keyword: () -> String) : PageKeyedDataSource<Int, T>(), IDataSource {
    /**
     * Invalidating makes the factory create a fresh source, which reloads from page 1.
     */
    override fun refresh() = invalidate()
    private var retry: (() -> Unit)? = null
    /**
     * Does nothing until some load has failed; after that, it reruns the most recently failed
     * load.
     */
    override fun retry() = retry?.invoke() ?: Unit

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        result.postValue(ResultBean(true, Loading))
        // The keyword is read at each request, so a changed keyword takes effect on the next
        // refresh.
        fetchData(params.requestedLoadSize, 1, keyword())
            .subscribeXBuilder(context)
            .failed { retry = { loadInitial(params, callback) }; result.postValue(ResultBean(true, Failed, it)); true }
            .response {
                result.postValue(ResultBean(true, LoadingState.getState(it)))
                callback.onResult(it.data.datas, null, next(1, it))
            }
    }

    /**
     * Never loads earlier pages, because the list only grows forward.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) = Unit
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        result.postValue(ResultBean(false, Loading))
        val requestedLoadSize = params.requestedLoadSize
        // The key is the value the previous load got from next(), e.g. 2 after the first page.
        val key = params.key
        fetchData(requestedLoadSize, key, keyword())
            .subscribeXBuilder(context)
            .failed { retry = { loadAfter(params, callback) }; result.postValue(ResultBean(false, Failed, it)); true }
            .response {
                result.postValue(ResultBean(false, LoadingState.getState(it)))
                callback.onResult(it.data.datas, next(key, it))
            }
    }

    /**
     * For example, page 1 with more data gives key 2; when no more data remains, it gives null,
     * and Paging then stops calling loadAfter.
     */
    private fun next(page: Int, data: PagedResponse3<*>): Int? =
        if (data.data.hasMoreData()) {
            page + 1
        } else
            null

    abstract fun fetchData(pageSize: Int, page: Int, keyword: String): Observable<PagedResponse3<T>>
}
