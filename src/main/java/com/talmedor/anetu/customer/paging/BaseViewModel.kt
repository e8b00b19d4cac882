/*
 * Connects a Paging 2 live list to an activity's RecyclerView and SwipeRefreshLayout. The factory
 * asks the subclass for a data source, keeps it so refresh and retry can reach it, and hands it
 * the shared result LiveData. The data source posts ResultBean updates to that LiveData, and
 * initPaging routes each one: first-page updates drive the spinner, the empty view and the error
 * handler, while later-page updates go to the adapter's footer state.
 */
package com.talmedor.anetu.customer.paging

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrolia.adapterx.IViewHolder
import com.garrolia.retrofitrxutil.IError
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.paging.LoadingState.Empty
import com.talmedor.anetu.customer.paging.LoadingState.Loading
import com.talmedor.anetu.share.AppBase

abstract class BaseViewModel<T : IDiff<T>>(application: Application) : AndroidViewModel(application) {
    private val pageSize = 10
    //第一次加载的数量 和页面大小
    private val config: PagedList.Config = PagedList.Config.Builder().setInitialLoadSizeHint(pageSize).setPageSize(pageSize).build()

    /**
     * Stays null until the paged list first builds a source, so refresh and retry do nothing
     * before then.
     */
    private var dataSource: IDataSource? = null

    fun refresh() {
        dataSource?.refresh()
    }

    fun retry() {
        dataSource?.retry()
    }

    var keyword: String = ""

    val result = MutableLiveData<ResultBean>()

    private val dataSourceFactory: DataSource.Factory<Int, T> = object : DataSource.Factory<Int, T>() {

        override fun create(): DataSource<Int, T> {
            // The list calls create again after every invalidate, so dataSource always points at
            // the newest source; the cast requires subclasses to return an IDataSource.
            return this@BaseViewModel.createDataSource(this@BaseViewModel, result).apply {
                dataSource = this as IDataSource
            }
        }
    }

    internal abstract fun createDataSource(vm: BaseViewModel<T>, result: MutableLiveData<ResultBean>): DataSource<Int, T>

    /**
     * Property initializers run in order, so this line must stay below dataSourceFactory, or the
     * builder would receive null.
     */
    private val livePagedList: LiveData<PagedList<T>> = LivePagedListBuilder(dataSourceFactory, config).build()

    fun initPaging(activity: AppCompatActivity, adapter: PagedListAdapterS<out IViewHolder<T>, T>) {
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val swipeRefreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        recyclerView.adapter = adapter
        recyclerView.layoutManagerOfLinearVNotPredictive()
        result.observe(activity) { resultBean ->
            resultBean?.let {
                // isInit separates first-page loads from appended pages.
                if (it.isInit) {
                    if (it.loadingState == Empty) {
                        recyclerView.post { adapter.setEmptyView() }
                    }

                    // The spinner shows only while the first page is Loading, so any other state
                    // stops it.
                    swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = it.loadingState == Loading }
                    if (it.loadingState.isFailed) {
                        // A failed first-page result must carry an IError in msg, or the `!!` or
                        // the cast throws.
                        AppBase.defaultErrorHandler.onActivityError(activity, it.msg!! as IError)
                    }
                } else {
                    recyclerView.post { adapter.setLoadingState(it.loadingState) }
                }
            }
        }
        livePagedList.observe(activity) { adapter.submitList(it) }

        // Pull-to-refresh invalidates the current source, and the factory then builds a new one
        // that starts again from page 1.
        swipeRefreshLayout.setOnRefreshListener { refresh() }
    }
}
