/*
 * Binds one product's vehicle record into a list row, showing its status, SIM, times, position,
 * address, battery level and upload frequency. update fills the views and stores the bound
 * VehicleData on the checkbox tag and its product number on the row tag; later callbacks read
 * these tags back to learn what the row currently shows. showFrequency decides whether the
 * frequency label appears and triggers fetchProdFrequency when the value is missing or pending.
 * Tapping the label runs a two-step Waterfall: load the frequency dictionary, which is cached for
 * all holders, then open a picker dialog that sends the chosen value.
 */
package com.talmedor.anetu.holder

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.context
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.Flow
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.bottomGravity
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.garrolia.xintent.gone
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.garrolia.xintent.visible
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.ProductStatus
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.data.jt.FrequencyDict
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.activity
import com.talmedor.anetu.share.getUser
import com.talmedor.anetu.share.setStableText
import java.lang.ref.WeakReference

/**
 * 产品信息holder
 */
class ProdHolder(v: View, onProdVisibilityChangedListener: CompoundButton.OnCheckedChangeListener) : IViewHolder<VehicleData>(v, R.layout.product_info_item) {
    /**
     * Only valid after update has set the row tag; reading it earlier fails the String cast.
     */
    private val prodNum: String
        get() = itemView.tag as String

    init {
        containerView!!.findViewById<CheckBox>(R.id.checkBoxShowProduct).setOnCheckedChangeListener(onProdVisibilityChangedListener)

        containerView!!.findViewById<TextView>(R.id.tvUploadFrequency).setOnClickListener { showPickFrequencyDialog(it.tag as VehicleData) }

        if (AppBuildConfig.isDebug()) {
            // Debug-only long press overwrites the bound data's product fields in place and
            // redraws the frequency label.
            itemView.setOnLongClickListener {
                context.toast("debug device Frequency")
                val data: VehicleData = containerView!!.findViewById<CheckBox>(R.id.checkBoxShowProduct).tag as VehicleData
                data.proddata.prodnum = "81040701016"
                data.proddata.frequency = null
                data.proddata.prodspec = "无线"
                showFrequency(data)
                true
            }

            containerView!!.findViewById<View>(R.id.btTest).show()
            containerView!!.findViewById<Button>(R.id.btTest).setOnClickListener { testProdCarLocation() }
        }
    }

    override fun update(data: VehicleData, position: Int) {
        // The checkbox tag is assigned before the checkbox is reset, so a change listener fired by
        // the reset reads this row's new data rather than the previous binding.
        itemView.tag = data.proddata.prodnum
        containerView!!.findViewById<CheckBox>(R.id.checkBoxShowProduct).tag = data
        containerView!!.findViewById<CheckBox>(R.id.checkBoxShowProduct).apply { isChecked = false }
        // The row number is shown 1-based, so position 0 displays as 1.
        XCommon.setTextWithFormat(containerView!!.findViewById<TextView>(R.id.textViewProduct), position + 1)
        containerView!!.findViewById<TextView>(R.id.textViewProductNum).text = data.proddata.prodnum
        containerView!!.findViewById<TextView>(R.id.tvProdPowerType).text = if (data.proddata.isWired) "有线" else "无线"

        // refresh = true lets a pending (inactive) frequency be re-fetched on every bind.
        showFrequency(data, refresh = true)

        containerView!!.findViewById<TextView>(R.id.textViewStatus).text = data.status.label
        containerView!!.findViewById<TextView>(R.id.textViewStatus).setBackgroundResource(data.status.colorRes)

        // A row whose status is INVALID_POSITION keeps no checkbox, so it cannot be toggled.
        containerView!!.findViewById<View>(R.id.checkBoxShowProduct).visible(data.status != ProductStatus.INVALID_POSITION)

        containerView!!.findViewById<TextView>(R.id.textViewSim).text = data.proddata.simcard
        containerView!!.findViewById<TextView>(R.id.tvServerDate).text = data.realdata?.receiveTime?.format() ?: ""
        containerView!!.findViewById<TextView>(R.id.textViewGpsDate).text = data.realdata?.gpsTime?.format() ?: ""
        containerView!!.findViewById<TextView>(R.id.textViewGpsPoint).text = data.realdata?.gpsPointString ?: ""
        containerView!!.findViewById<TextView>(R.id.textViewLocationMode).text = data.realdata?.locationType ?: ""
        containerView!!.findViewById<TextView>(R.id.textViewAddress).setStableText(data.realdata?.formatAddress ?: "")


        // A null battery value shows "--" and the whole power layout is hidden on the next line.
        containerView!!.findViewById<TextView>(R.id.tvPower).text = data.realdata?.power?.let { "$it%" }
                ?: "--"
        containerView!!.findViewById<View>(R.id.powerLayout).show(data.realdata?.power != null)
    }

    private fun showFrequency(data: VehicleData, refresh: Boolean = false) {
        val freq = data.proddata.frequency
         // The label is hidden for wired products and for a frequency value of -1; a null
         // frequency still passes, so it can be fetched below.
         if (!data.proddata.isWired && (freq == null || freq.value != -1)) {
            freq?.also {
                // Picks the unit by size using integer division: 45 gives seconds, 90 gives 90/60
                // = 1 in minutes, 7200 gives 7200/3600 = 2 in hours.
                val time = it.value.run {
                    val seconds = "${this}秒"
                    val min = "${this / 60}分钟"
                    val hour = "${this / 3600}小时"
                    if (this < 60) seconds else if (this < 3600) min else hour
                }

                // An inactive frequency gets an extra marker on a second line.
                val active = if (it.isActive) "" else "\n待生效"

                containerView!!.findViewById<TextView>(R.id.tvUploadFrequency)
                        .formatText("$time$active")
                // The tag gives the click listener set in init the data to open the picker for.
                containerView!!.findViewById<TextView>(R.id.tvUploadFrequency).tag = data
                containerView!!.findViewById<View>(R.id.tvUploadFrequency).show(true)
            } ?: run { containerView!!.findViewById<View>(R.id.tvUploadFrequency).gone() }


            // A pending value is re-fetched only when refresh is true, so the redraw from the
            // fetch response (refresh false) does not start another request.
            if (freq == null || (!freq.isActive && refresh)) {
                fetchProdFrequency(data)
            }
        } else
            containerView!!.findViewById<View>(R.id.tvUploadFrequency).gone()
    }

    /**
     * Stores the fetched frequency on the shared data object even if the row has since been
     * rebound.
     */
    fun fetchProdFrequency(data: VehicleData) {
        API.api
                .getFrequencyByProdNum(data.proddata.prodnum)
                .subscribeXBuilder(context)
                .progress { null }
                .successOnly(false)
                .response {
                    // successOnly(false) means this handler must check isSuccess itself.
                    if (it.isSuccess) {

                        data.proddata.frequency = it.data
                        // Redraws only for a positive value and only if the checkbox tag is still
                        // this exact object, because a recycled row may now show another product.
                        if (it.data.value > 0 && containerView!!.findViewById<CheckBox>(R.id.checkBoxShowProduct).tag === data)
                            showFrequency(data)
                    }

                }
    }

    private fun fetchFrequencyDicts(flow: Flow) {
        // The cache is a WeakReference, so it can be cleared by the garbage collector and is then
        // loaded again; flow.next() moves the Waterfall to the dialog step either way.
        if (frequencyDicts?.get() == null) {
            API.api
                    .getFrequencyDicts()
                    .subscribeX(context) {
                        frequencyDicts = WeakReference(it.data)
                        flow.next()
                    }
        } else
            flow.next()
    }

    private fun showPickFrequencyDialog(data: VehicleData) {
        Waterfall
                .flow { flow, _ -> fetchFrequencyDicts(flow) }
                .flow { _, _ ->

                    val dialog = App.helper.showDialog(context, R.layout.prod_select_period_dialog).apply {
                        bottomGravity()
                    }
                    dialog.findViewById<TextView>(R.id.btCancel).setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<TextView>(R.id.btCommit).setOnClickListener {
                        // The commit button's tag is the value last tapped in the grid; it is null
                        // until an item is picked.
                        val new = it.tag as? Int

                        // Nothing is sent when no item is picked or the pick equals the current
                        // value; a toast is shown instead.
                        if (new != null && data.proddata.frequency!!.value != new) {
                            API.api
                                    .sendFrequencyCommand(data.proddata.prodnum, new)
                                    .subscribeX(activity) {
                                        // After the command succeeds the frequency is fetched
                                        // again so the row can show the new value.
                                        fetchProdFrequency(data)
                                        dialog.dismiss()

                                        dialog.context.toast(it.message)
                                    }
                        } else
                            dialog.context.toast("当前回传频率已使用")
                    }

                    // Seeds the shared selection marker with the current value before the grid is
                    // built.
                    FrequencyDict.using = data.proddata.frequency!!.value
                    val adapterX = AdapterX(dialog.context, ProdFrequencyHolder::class, frequencyDicts!!.get(), *arrayOf())
                    dialog.findViewById<RecyclerView>(R.id.rvPeriod).apply {
                        adapter = adapterX
                    }.layoutManager = GridLayoutManager(dialog.context, 4)

                    adapterX.setOnItemClickListener {
                        dialog.findViewById<TextView>(R.id.btCommit).tag = it.data.value
                        // Each tap moves the marker and rebinds every cell so the highlight
                        // follows the selection.
                        FrequencyDict.using = it.data.value
                        adapterX.notifyDataSetChanged()
                    }
                }
    }

    /**
     * Debug-only check: loads the product detail for the current user, then its vehicle detail,
     * and shows both positions and whether they are equal.
     */
    private fun testProdCarLocation () {
        (context.getUser().userId.let {
            API.api.fetchProdDetail(it, prodNum)
        }).subscribeX(context.activity!!) { vd ->
            if (vd.data != null) {
                API.api.fetchVehicleDetail(vd.data!!.vehicleId)
                        .subscribeX(context.activity!!) {

                            val prod = vd.data?.realdata?.latLng
                            val car = it.data?.realData?.latLng

                            App.helper.showDialog(context.activity!!, "prod ${prod}\ncar ${car}\nok ${prod == car}")
                        }
            }
        }
    }

    companion object {
        /**
         * Shared by every ProdHolder, so the dictionary is loaded once for all rows while it stays
         * reachable.
         */
        private var frequencyDicts: WeakReference<List<FrequencyDict>>? = null
    }
}
