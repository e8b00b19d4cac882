/*
 * Concrete paged source that forwards each page request unchanged to a supplied function, so
 * callers can page an API without writing a subclass.
 */
package com.talmedor.anetu.customer.paging

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import io.reactivex.rxjava3.core.Observable

class PageDataSource<T>(
    context: Context, result: MutableLiveData<ResultBean>, keyword: () -> String,
    private val dataApi: (pageSize: Int, page: Int, keyword: String) -> Observable<PagedResponse3<T>>
) : IPageKeyedDataSource<T>(context, result, keyword) {

    override fun fetchData(pageSize: Int, page: Int, keyword: String): Observable<PagedResponse3<T>> = dataApi(pageSize, page, keyword)
}
