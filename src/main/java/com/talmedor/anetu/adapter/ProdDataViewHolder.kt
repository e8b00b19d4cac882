/*
 * Lists the devices attached to one vehicle and lets each row show or hide that device on a map
 * through the given IProductDrawer. update(VehicleLastPosData, …) requests the detail of every
 * device on the vehicle, one request after another. Each reply is merged into the shared datas
 * list by update(VehicleData), and the adapter is refreshed once the chain completes. vid and data
 * hold the vehicle currently shown: replies for another vehicle are still posted on EventBus but
 * are kept out of the list. A missing address is looked up asynchronously and triggers another
 * refresh when it arrives.
 */
package com.talmedor.anetu.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.base.user
import com.talmedor.anetu.common.data.ProdData
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.util.isRepeat
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.data.ProdCMD
import com.talmedor.anetu.holder.ProdHolder
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.util.IProductDrawer
import com.talmedor.anetu.util.fetchAddress
import com.talmedor.anetu.util.isUpToDate
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus

class ProdDataViewHolder(group: ViewGroup, private val prodDrawer: IProductDrawer) : UpdateInfo,
        IRemoveProduct {
    private val context: Context = group.context
    private val refreshLocationLayout = group.findViewById<View>(R.id.refreshLocationLayout)
    private val btRefreshLocation = group.findViewById<View>(R.id.btRefreshLocation)
    /**
     * Last snapshot accepted by update; isRepeat compares against it so an identical snapshot does
     * not start a new round of requests.
     */
    private var data: VehicleLastPosData? = null
    /**
     * Vehicle whose devices are listed; replies with a different vehicleId are not merged into
     * datas.
     */
    internal var vid = 0L
    private val recyclerViewProducts = group.findViewById<RecyclerView>(R.id.recyclerViewProducts)
    /**
     * List given to the adapter in init; update(VehicleData) replaces the entry with the same
     * prodnum rather than adding a second one.
     */
    private val datas = mutableListOf<VehicleData>()
    /**
     * The row's VehicleData is read from the button's tag. With no position, a toast is shown and
     * the box is set back to unchecked. That change calls this listener again with isChecked
     * false, which runs the unchecked branch for the same device.
     */
    private val onProdVisibilityChangedListener = CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
        val data = buttonView.tag as VehicleData
        if (isChecked) {
            val latLngC = data.realdata?.latLngC
            if (latLngC != null) {
                val vid = data.vehicleId
                val isWired = data.proddata.isWired
                val id = data.proddata.prodnum
                prodDrawer.draw(vid, isWired, latLngC, id)
                ReportAgent.onEvent(context, "locateProd")
            } else {
                Toast.makeText(context, "该设备暂无定位信息", Toast.LENGTH_LONG).show()
                buttonView.isChecked = false
            }
        } else {
            val vid = data.vehicleId
            val id = data.proddata.prodnum
            // Unchecking asks the drawer to draw the same vehicle and product number with no
            // position.
            prodDrawer.draw(vid, false, null, id)
        }
    }

    internal val prodsAdapter: AdapterX<ProdHolder, VehicleData>

    init {
        recyclerViewProducts.layoutManager = LinearLayoutManager(context)
        recyclerViewProducts.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // The toggle listener is handed to the adapter here, together with datas.
        prodsAdapter = AdapterX(context, ProdHolder::class, datas, onProdVisibilityChangedListener)
        recyclerViewProducts.adapter = prodsAdapter
    }

    override fun update(data: VehicleLastPosData, showProgress: Boolean) {
        // Three cases are skipped: snapshots flagged as coming from a product detail, snapshots
        // with no devices, and snapshots that isRepeat reports as matching the last accepted one.
        if (data.isFromProdDetail) return
        val pd = data.prodData
        if (pd.isNullOrEmpty()) return
        if (this.data.isRepeat(data)) return
        this.data = data
        vid = data.vehicleId
        // Switching to another vehicle drops the previous vehicle's rows. Rows for this vehicle
        // are kept so that update(VehicleData) can reuse their realdata and address.
        datas.removeAll { it.vehicleId != vid }
        // One detail request per device. concat subscribes to them in order, so replies arrive in
        // device order and each request starts only after the previous one completes.
        val observables = pd.map {
            API.api.fetchProdDetail(context.user.userId, it.prodnum).androidNetThread()
        }
        Observable.concat(observables).subscribe(object : ObserverX<Response<VehicleData>>(context) {
            override fun getStyledProgress(): StyledProgress? {
                // Background refreshes pass showProgress false and get no progress dialog.
                return if (showProgress) super.getStyledProgress() else null
            }

            override fun onResponse(response: Response<VehicleData>) {
                val lastPosData = response.data?.toVehicleLastPosData(true)
                // Every up-to-date reply is broadcast as a position snapshot, whichever vehicle it
                // belongs to; only the vid check below limits the list.
                if (lastPosData.isUpToDate) {
                    EventBus.getDefault().post(lastPosData)
                }
                // Compared with the holder's vid at reply time, so late replies for a vehicle that
                // has since been replaced are dropped.
                if (response.data?.vehicleId == this@ProdDataViewHolder.vid) {
                    this@ProdDataViewHolder.update(response.data!!)
                }
            }

            override fun onComplete() {
                super.onComplete()
                // A single full refresh after all requests finish; the individual merges do not
                // notify the adapter.
                this@ProdDataViewHolder.update()
            }
        })
    }

    internal fun update(v: VehicleData) {
        // Merges with the existing row for the same prodnum. A reply without realdata keeps the
        // old realdata, and a reply at the same coordinates keeps the old formatted address, so no
        // new lookup is needed. The old row is removed and the new one appended, so a refreshed
        // device moves to the end of the list.
        datas.find { it.proddata.prodnum == v.proddata.prodnum }?.apply {
            if (v.realdata == null) v.realdata = realdata
            if (v.realdata != null && v.realdata?.latLngC == realdata?.latLngC) v.realdata?.formatAddress = realdata?.formatAddress
            datas.remove(this)
        }
        datas.add(v)
        v.realdata?.apply {
            // A lookup starts only while the address is still empty; its callback stores the
            // result and refreshes the whole list.
            if (formatAddress.isNullOrEmpty()) {
                latLngC.fetchAddress(context) {
                    if (formatAddress != it) formatAddress = it
                    prodsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    internal fun update() {
        prodsAdapter.notifyDataSetChanged()
    }

    /**
     * Null hides the refresh-location layout. Otherwise the button is bound to this product,
     * replacing any earlier click listener.
     */
    fun showRefreshLocationView(prod: ProdData?) {
        refreshLocationLayout.show(prod != null)
        prod?.apply { btRefreshLocation.setOnClickListener { refreshDeviceLocation(this) } }
    }

    private fun refreshDeviceLocation(prod: ProdData) {
        val uid = context.user.id
        // Sends the refresh-location command for this product number as the current user; a toast
        // appears only on success.
        val observable = moduleApi.sendCommand(prod.prodnum, uid, ProdCMD.refreshLocation())
        observable.subscribeX(context) { context.toast("刷新位置成功") }
    }

    /**
     * Setting the adapter again makes the RecyclerView discard its current row views and bind them
     * afresh.
     */
    override fun removeAllProductFromMap(prodNums: List<String>) {
        recyclerViewProducts.adapter = prodsAdapter
    }
}
