package com.talmedor.anetu.adapter

import android.content.Context
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Waterfall
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.dueServiceshowDetail
import com.talmedor.anetu.share.getUser
import com.talmedor.anetu.share.startCallCustomerService
import io.reactivex.rxjava3.core.Observable

internal fun Context.showDueServiceDetail(vid: Long) {

  // Steps run in order: fetch last position, check wired devices online, then show the result.
  Waterfall.flow { flow, pre ->

    DataBuffer.fetchVehiclePosition(this, vid, true) {
      flow.next(it)
    }

  }.flow { flow, pre ->

    val data = flow.getPreResult<VehicleLastPosData>()

    val set = mutableSetOf<VehicleData>()

    val req = data.prodData?.map {
      API.api.fetchProdDetail(this@showDueServiceDetail.getUser().userId, it.prodnum).androidNetThread()
    }

    // One product-detail request per product number, merged; onComplete runs once after all
    // finish, with results gathered in set.
    Observable.fromIterable(req ?: emptyList()).flatMap { it }
      .subscribe(object : ObserverX<Response<VehicleData>>(this@showDueServiceDetail, false) {

        override fun onResponse(response: Response<VehicleData>) {
          response.data?.let { v -> set.add(v) }
        }

        override fun onComplete() {
          super.onComplete()

          App.helper.dismissProgressDialog(this@showDueServiceDetail)

          // prodNums of the devices reported online
          val list = set.filter { it.realdata?.isOnline() == true }.map { it.realdata!!.prodNum }
          // Only a wired device counts: the detail opens only if a wired product of this vehicle
          // reports online; otherwise the offline dialog shows.
          val wired = data.prodData!!.firstOrNull { it.isWired() && list.contains(it.prodnum) }

          flow.next(wired != null)
        }
      })

  }.flow { flow, pre ->
    val isOnline = flow.getPreResult<Boolean>()
    // isOnline is never null here, so no extra request is made.
    showDueServiceDetail(vid.toString(), isOnline)
  }

}


private fun Context.contactCustomerWhenDeviceOffline() {
  AppBase.helper.showDefaultConfirmDialog(this, "设备异常，请联系人工客服！", "联系客服"){
    if(it){
      startCallCustomerService(this)
    }
  }
}

/**
 * @param isOnline
 * null：表示在线状态未知，要单独请求
 * true：在线
 * false：离线or掉电
 * @param isDetail :是否需要显示详情页标志
 */
internal fun Context.showDueServiceDetail(id: String, isOnline: Boolean?, prodNum: String? = null, isDetail: Boolean? = false) {
  if (isOnline == true) dueServiceshowDetail(id,isDetail)
  else if (isOnline == false) contactCustomerWhenDeviceOffline()
  else if (prodNum != null) {

   API.api.fetchProdDetail(getUser().userId, prodNum).subscribeX(this) {
      val realData = it.data?.realdata

      if (realData?.isOnline() == true) {
        dueServiceshowDetail(id,isDetail)
      } else {
        contactCustomerWhenDeviceOffline()
      }
    }

  } else {
    // Unknown status without a product number skips the check and opens the detail.
    dueServiceshowDetail(id,isDetail)
  }
}
