/*
 * Pages Vehicle rows from the app database that match the current keyword, with page keys starting
 * at 1. The first page is prefixed by the user's own vehicles, looked up by
 * DataBuffer.userVehicleIds. Each queried page goes first to the paging callback and then to
 * onFetchDatas. Pages only load forward.
 */
package com.talmedor.anetu.paging

import android.content.Context
import androidx.paging.PageKeyedDataSource
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.data.DataBuffer

/**
 * keyword is a function, so each query reads the latest value rather than the one given at
 * construction.
 */
class DbPageDataSource(val context: Context, private val onFetchDatas: (List<Vehicle>) -> Unit, private val keyword: () -> String) : PageKeyedDataSource<Int, Vehicle>(), IDataSource {
    private var retry: (() -> Unit)? = null
    override fun refresh() {
        invalidate()
    }

    override fun retry() {
        val l = retry
        if (l != null) {
            l()
        }
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Vehicle>) {
        queryVehicle(1, params.requestedLoadSize) { datas, next ->
            val data0 = loadUserCars()
            val data = if (data0.isNotEmpty()){
                data0.toMutableList().apply {
                    addAll(datas)
                }
            }else datas
            // Previous key is null, so the list never asks for anything before the first page.
            callback.onResult(data, null, next)
        }
    }

    private fun loadUserCars(): List<Vehicle> {
        return if (DataBuffer.userVehicleIds.isEmpty()) emptyList() else {
            val db = App.db
            db.queryVehicleByIds(DataBuffer.userVehicleIds)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Vehicle>) {
        queryVehicle(params.key, params.requestedLoadSize) { datas, next ->
            callback.onResult(datas, next)
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Vehicle>) {

    }


    /**
     * Returns the requested page and the key of the next one, or null to end paging.
     */
    private fun queryVehicle(key: Int, pageSize: Int, callback: (List<Vehicle>, Int?) -> Unit) {
        val db = App.db
        // Offset is (key - 1) * pageSize: key 1 with size 10 reads rows 0–9, and key 3 reads rows
        // 20–29.
        val datas = db.queryVehicle(keyword.invoke(), (key - 1) * pageSize, pageSize)
        // Paging ends only on an empty page, so a short final page still leads to one more query
        // that returns nothing.
        val nextPage: Int? = if (datas.isNotEmpty()) key + 1 else null
        callback(datas, nextPage)
        onFetchDatas(datas)
    }
}
