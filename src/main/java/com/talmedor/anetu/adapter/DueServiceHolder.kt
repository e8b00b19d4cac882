/*
 * Binds due-service orders into list rows and sends each button either to a service detail screen
 * or to a customer-service call, depending on order status and on whether the related device is
 * online. The holder keeps the bound order in the row tag, so the click listeners read the current
 * order. Actions go through the string-id showDueServiceDetail, which uses a nullable online flag
 * to open details, show the offline dialog, or first fetch product details. The Long-id overload
 * works out that flag itself in three Waterfall stages: vehicle position, per-product requests,
 * then the decision.
 */
package com.talmedor.anetu.adapter

import android.view.View
import android.widget.TextView
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.context
import com.garrolia.xintent.DEFAULT_DATE_FORMAT
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.garrolia.xintent.getExpiredDes
import com.garrolia.xintent.gone
import com.garrolia.xintent.isDebugable
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.data.DueServiceOrder
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.dueServiceshowDetail
import com.talmedor.anetu.share.startCallCustomerService
import ezy.ui.view.RoundButton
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
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.getUser
import io.reactivex.rxjava3.core.Observable

class DueServiceHolder(v: View) : IViewHolder<DueServiceOrder>(v, R.layout.msg_due_service_item) {
    /**
     * Read once at construction; update uses it only to gate the debug toast for a null status.
     */
    private val isDebugable = context.isDebugable()
    init {
        containerView.findViewById<RoundButton>(R.id.btOrange).setOnClickListener {
            startOrderAction(true)
        }
        // Long press skips the postpone check; only active in debug builds
        containerView.findViewById<RoundButton>(R.id.btOrange).setOnLongClickListener {
            if (context.isDebugable()) {
                startOrderAction(false)
            }
            // Returning true consumes the long press in every build, so in release builds a long
            // press does nothing and no click follows it.
            true
        }

        containerView.findViewById<RoundButton>(R.id.btApplyAfterSaleService).setOnClickListener {
            contactCustomer("请联系人工客服！")
        }

        containerView.findViewById<RoundButton>(R.id.btShowDetail).setOnClickListener {
            // Relies on update having stored this row's order in the tag.
            val order = itemView.tag as DueServiceOrder
            if (order.orderStatus?.isBack() == true) {
                context.toast("该订单已作废，无法操作")
            } else {
                context.dueServiceshowDetail(order.id, true)
            }
        }
    }

    private fun startOrderAction(forceCheck: Boolean) {
        val order = itemView.tag as DueServiceOrder
        // Only a normal click on a WAIT_POSTPONE order passes null, which makes the overload check
        // the device when prodNum is set. Every other case passes true and opens details directly.
        // For example, a WAIT_PAY click gives true, and a WAIT_POSTPONE long press gives true.
        val check = if (forceCheck && order.orderStatus == DueServiceStatus.WAIT_POSTPONE) null else true
        context.showDueServiceDetail(order.id, check, order.prodNum, order.orderStatus?.isCompleted())
    }

    private fun contactCustomer(msg: String) {
        AppBase.helper.showDefaultConfirmDialog(context, msg, "联系客服") {
            if (it) {
                context.startCallCustomerService()
            }
        }
    }

    override fun update(data: DueServiceOrder, position: Int) {
        // Stored first, so the listeners set in init act on the order now shown after the view is
        // reused.
        itemView.tag = data
        containerView.findViewById<TextView>(R.id.tvCarNumber).text = data.carNo
        containerView.findViewById<View>(R.id.tvCarNumber).show(!data.carNo.isNullOrEmpty())
        containerView.findViewById<TextView>(R.id.tvModelName).text = data.carModel
        containerView.findViewById<TextView>(R.id.tvName).formatText(data.carOwner, data.mobile)
        containerView.findViewById<TextView>(R.id.tvProdNumber).text = data.prodNum
        containerView.findViewById<TextView>(R.id.tvDueService).formatText(data.oldEndTime.format(DEFAULT_DATE_FORMAT))
        containerView.findViewById<TextView>(R.id.tvDueServiceDate).text = data.serviceExpiryNum.getExpiredDes()
        containerView.findViewById<View>(R.id.tvDueServiceDate).show(data.orderStatus?.showCountdown() == true)

        // Reset on every bind because the ALREADY_BACK branch renames this button and the view may
        // be reused.
        containerView.findViewById<RoundButton>(R.id.btShowDetail).text = "查看详情"
        when (data.orderStatus) {
            DueServiceStatus.WAIT_PAY -> {
                containerView.findViewById<RoundButton>(R.id.btOrange).text = "去付款"
                showButtons(false)
            }
            DueServiceStatus.WAIT_POSTPONE -> {
                containerView.findViewById<RoundButton>(R.id.btOrange).text = "服务延期"
                showButtons(false)
            }
            DueServiceStatus.COMPLETE -> {
                showButtons(true)
            }
            DueServiceStatus.ALREADY_BACK -> {
                containerView.findViewById<RoundButton>(R.id.btShowDetail).text = "已作废"
                showButtons(true)
                // Must come after showButtons(true), which shows this button, so a voided order
                // ends up with only the detail button.
                containerView.findViewById<View>(R.id.btApplyAfterSaleService).gone()
            }
            else -> {
                // Unlisted statuses leave button text and visibility as they were. The toast fires
                // only in debug builds with a null status.
                if (isDebugable && data.orderStatus == null) {
                    context.toast("debug only: unkown orderStatus, id= ${data.id}")
                }
            }
        }
    }

    /**
     * true shows the after-sale and detail buttons and hides the orange action, while false shows
     * only the orange action.
     */
    private fun showButtons(complete: Boolean) {
        if (complete) {
            containerView.findViewById<View>(R.id.btOrange).gone()
            containerView.findViewById<View>(R.id.btApplyAfterSaleService).show()
            containerView.findViewById<View>(R.id.btShowDetail).show()
        } else {
            containerView.findViewById<View>(R.id.btOrange).show()
            containerView.findViewById<View>(R.id.btApplyAfterSaleService).gone()
            containerView.findViewById<View>(R.id.btShowDetail).gone()
        }
    }
}

internal fun Context.showDueServiceDetail(vid: Long) {

  Waterfall.flow { flow, pre ->

    DataBuffer.fetchVehiclePosition(this, vid, true) {
      flow.next(it)
    }

  }.flow { flow, pre ->

    val data = flow.getPreResult<VehicleLastPosData>()

    val set = mutableSetOf<VehicleData>()

    // One request per product of the vehicle. A null prodData gives no requests, so the stream
    // completes at once and the result below is false.
    val req = data.prodData?.map {
      API.api.fetchProdDetail(this@showDueServiceDetail.getUser().userId, it.prodnum).androidNetThread()
    }

    // flatMap merges the requests, so responses arrive in any order. Each non-null data is added
    // to the set.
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
          // Yields true only if some wired product is online. For example, an offline wired A and
          // an online wireless B give false, which leads to the offline dialog.
          val wired = data.prodData?.firstOrNull { it.isWired && list.contains(it.prodnum) }

          flow.next(wired != null)
        }
      })

  }.flow { flow, pre ->
    val isOnline = flow.getPreResult<Boolean>()
    // isOnline is never null here, so the overload never makes its own product request.
    showDueServiceDetail(vid.toString(), isOnline)
  }

}


private fun Context.contactCustomerWhenDeviceOffline() {
  // The call starts only when the user confirms the dialog.
  AppBase.helper.showDefaultConfirmDialog(this, "设备异常，请联系人工客服！", "联系客服"){
    if(it){
      startCallCustomerService()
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

   // Reached only with an unknown state and a known product. Details open only if the fetched
   // realdata reports online, and missing data leads to the offline dialog.
   API.api.fetchProdDetail(getUser().userId, prodNum).subscribeX(this) {
      val realData = it.data?.realdata

      if (realData?.isOnline() == true) {
        dueServiceshowDetail(id,isDetail)
      } else {
        contactCustomerWhenDeviceOffline()
      }
    }

  } else {
    // With no product number there is nothing to check, so details open directly.
    dueServiceshowDetail(id,isDetail)
  }
}
