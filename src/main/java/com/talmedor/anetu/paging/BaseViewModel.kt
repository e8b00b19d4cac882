/*
 * Keeps a paged list of IDiff items backed by a data source that the subclass builds, and feeds it
 * to a RecyclerView adapter. Each time the paged list needs a source, the factory asks the
 * subclass for one and remembers it, so refresh and retry always reach the current source.
 * initPaging attaches the adapter and submits each new PagedList while the owner is active.
 */
package com.talmedor.anetu.paging

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.common.interfaces.IDiff

abstract class BaseViewModel<T : IDiff<T>>(application: Application) : AndroidViewModel(application) {
    var keyword: String = ""

    private val pageSize = 10
    private val config: PagedList.Config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(pageSize)
            .setPageSize(pageSize)
            .build()
    /**
     * The paging builder calls create once at start and again after every invalidation, replacing
     * the remembered source each time.
     */
    private val dataSourceFactory = object : DataSource.Factory<Int, T>() {
        override fun create(): DataSource<Int, T> {
            val dataSource = this@BaseViewModel.createDataSource(this@BaseViewModel)
            // The subclass must return a source that also implements IDataSource, or this cast
            // throws ClassCastException.
            this@BaseViewModel.dataSource = dataSource as IDataSource
            return dataSource
        }
    }

    /**
     * Stays null until the first PagedList is built, so refresh and retry do nothing before then.
     */
    private var dataSource: IDataSource? = null


    /**
     * Kotlin runs property initializers in order, so this must stay below config and
     * dataSourceFactory, which it reads while being built.
     */
    private val livePagedList: LiveData<PagedList<T>> = LivePagedListBuilder(dataSourceFactory, config)
            .build()


    /**
     * For DbPageDataSource this invalidates the source, which makes the builder create a fresh one
     * and reload from page 1.
     */
    fun refresh() {
        dataSource?.refresh()
    }

    fun retry() {
        dataSource?.retry()
    }

    internal abstract fun createDataSource(vm: BaseViewModel<T>): DataSource<Int, T>

    open fun initPaging(owner: LifecycleOwner, recyclerView: RecyclerView, adapter: DbPagedAdapterS<out IViewHolder<T>, T>) {
        recyclerView.adapter = adapter
        livePagedList.observe(owner) { livePagedList ->
            adapter.submitList(livePagedList)
        }
    }
}
