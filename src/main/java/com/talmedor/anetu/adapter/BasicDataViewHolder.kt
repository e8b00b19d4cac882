/*
 * Fills a vehicle info card from a VehicleLastPosData: the title, model, GPS time, address,
 * location mode, a status line built from cached DataBuffer entries, and a flow of tag chips with
 * due-service info. update is the entry point; it stores the record in data, which the click
 * handlers, showTagMark and the share path read later, so update must run before any of them. The
 * status line and tags are drawn at once from whatever is cached, then drawn again when their
 * network fetches return. Sharing resolves an address first if needed, then builds a link with
 * Base64 query values and hands it to the share utility.
 */
package com.talmedor.anetu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.LayoutId
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.garrolia.xintent.gone
import com.garrolia.xintent.houre24
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.setStableText
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.util.WeChatShareUtils
import com.talmedor.anetu.util.asFlowLayout
import com.talmedor.anetu.util.fetchAddress
import ezy.ui.view.RoundButton
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.extensions.LayoutContainer

@LayoutId(R.layout.watch_vehilcle_info_car)
class BasicDataViewHolder(override val containerView: ViewGroup) :
    UpdateInfo, LayoutContainer {
    val context = containerView.context!!

    private val tagAdapter = AdapterX<VehicleTagHolder, VehicleTagDueMark.Tag>(context, VehicleTagHolder::class)

    init {
        // The tag list is set to flow layout with nested scrolling off and starts hidden;
        // showTagMark shows it only once the adapter has at least one tag.
        containerView.findViewById<RecyclerView>(R.id.rvTags).isNestedScrollingEnabled = false
        containerView.findViewById<RecyclerView>(R.id.rvTags).asFlowLayout()
        containerView.findViewById<RecyclerView>(R.id.rvTags).gone()
        containerView.findViewById<TextView>(R.id.tvBuyService).setOnClickListener {
            context.showDueServiceDetail(data.vehicleId)
        }
        containerView.findViewById<RoundButton>(R.id.btShare).setOnClickListener { shareCar(it.context) }
    }

    lateinit var data: VehicleLastPosData
    private fun isYdsfReady(vehicle: VehicleLastPosData) = DataBuffer.isYdsfReady(vehicle.vehicleId)
    private fun setYdsf(vehicle: VehicleLastPosData, value: Ydsf?) =
        DataBuffer.ydsfs.put(vehicle.basicData.vehicleId, value)

    private fun getYdsf(vehicle: VehicleLastPosData) = DataBuffer.ydsfs[vehicle.basicData.vehicleId]

    @SuppressLint("SetTextI18n")
    override fun update(data: VehicleLastPosData, showProgress: Boolean) {
        this.data = data
        // The title joins the non-empty parts with "/": plate "A1", owner null and corporate "Co"
        // give "A1/Co".
        data.basicData.let { info ->
            containerView.findViewById<TextView>(R.id.textViewTitle).text = listOf(
                info.plateNumber,
                info.ownerName,
                info.corporateName
            )
                .filter { !it.isNullOrEmpty() }.joinToString("/")

            containerView.findViewById<TextView>(R.id.textViewModel).text = info.model
            containerView.findViewById<TextView>(R.id.textViewGpsDate).text = data.realData?.gpsTime?.format() ?: ""
            // The cached formatted address is shown at once; the fetchAddress callback below
            // writes it again once the lookup fills it in.
            setStableText(containerView.findViewById(R.id.textViewAddress), data.realData?.formatAddress ?: "")
            data.realData?.let { realData ->
                realData.fetchAddress(context) {
                    setStableText(containerView.findViewById(R.id.textViewAddress), realData.formatAddress)
                }
            }

            showYdsf(data)

            if (!data.isFromProdDetail) {
                // The callback checks the returned id against this record's vehicleId, so only a
                // result for the same vehicle redraws the status line.
                DataBuffer.fetchYdsf(context, data.vehicleId, showProgress) { vid ->
                    if (data.vehicleId == vid)
                        showYdsf(data)
                }

                updateForTagApi(data)
            }

            containerView.findViewById<TextView>(R.id.textViewLocationMode).text  =data.realData?.locationType?:""
        }
    }

    private fun updateForTagApi(data: VehicleLastPosData) {
        showTagMark()
        API.api.fetchVehicleTagsAndDueServiceMark(data.vehicleId.toString()).subscribeX(context) {
            // firstOrNull leaves dueMark null when no entry matches the id, and the redraw that
            // follows then clears the tags and hides the buy-service link.
            data.dueMark = it.data.firstOrNull { d ->
                d.id == data.vehicleId
            }
            showTagMark()
        }
    }

    fun showTagMark() {
        // A null dueMark or an empty tagList both clear the adapter's list instead of replacing
        // it.
        if (data.dueMark?.tagList.isNullOrEmpty())
            tagAdapter.datas.clear()
        else tagAdapter.datas = data.dueMark!!.tagList

        containerView.findViewById<RecyclerView>(R.id.rvTags).adapter = tagAdapter
        containerView.findViewById<RecyclerView>(R.id.rvTags).show(tagAdapter.itemCount > 0)

        containerView.findViewById<TextView>(R.id.tvBuyService).show(data.dueMark?.expireTaginfo != null)
        // serviceDate is called on the possibly null dueMark, and its result is spread as the
        // format arguments.
        containerView.findViewById<TextView>(R.id.tvServiceDate).formatText(*data.dueMark.serviceDate())

    }

    @SuppressLint("SetTextI18n")
    fun showYdsf(data: VehicleLastPosData) {
        // When the cache entry is not ready, the status text is left unchanged. With statusName
        // "Moving" and speed 42.35 it reads "Moving 42.4km/h " followed by the fortify text.
        if (isYdsfReady(data)) {
            val rd = data.realData
            containerView.findViewById<TextView>(R.id.textViewStatus).text = if (rd?.statusName != null)
                "%s %.1fkm/h %s".format(rd.statusName, rd.speed, data.getFortifyInfo(getYdsf(data)))
            else data.getFortifyInfo(getYdsf(data))
        }
    }

    fun shareCar(context: Context) {
        val basic = data.basicData
        val real = data.realData
        if (real == null) {
            toast(context, "暂无位置信息，无法分享")
            return
        }
        val address = real.formatAddress
        // With an address, the link is fetched and shared; otherwise the address is resolved from
        // latLngC under a progress dialog, stored on real, and shareCar runs again with it.
        if (address.isNullOrEmpty().not())
            fetchShareCarUrl { url ->
                val desc = "公司：${basic.corporateName?.let { it }
                    ?: ""},车牌：${basic.plateNumber?.let { it } ?: ""},电话：${basic.ownerMobile?.let { it } ?: ""}"
                WeChatShareUtils.getInstance(context).shareUrl(url, "实时位置分享", desc, 0, null)

            } else {
            App.helper.showProgressDialog(context)
            real.latLngC.fetchAddress(context) {
                App.helper.dismissProgressDialog(context)
                real.formatAddress = it
                shareCar(context)
            }
        }
    }

    private fun fetchShareCarUrl(onUrl: (url: String) -> Unit) {
        val querys = mutableMapOf<String, String>()
        Waterfall.flow {
            BaseActivity.api.fetchShareTrackEXPHours().subscribeX(context) {
                // The server's hour count is added to the current time, so a value of 24 sets the
                // expiry 24 hours from now, formatted with the pattern below.
                val hour = it.data.toInt()
                val cal = Calendar.getInstance()
                cal.houre24 += hour
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val exp = sdf.format(cal.timeInMillis)
                querys.put("e", exp.toBase64())
                // next() is called only once the expiry is stored, so the e entry is in the map
                // before the step that builds the link.
                next()
            }
        }.flow {
            querys.put("v", data.vehicleId.toString().toBase64())
            querys.put("t", SingleInstance.get<BaseUser>()?.token!!.toBase64())
            // mutableMapOf keeps insertion order, so the query reads e, then v, then t.
            val url = "http://vps.share.example/hybrid/index.html#/?" +
                    querys.map { "${it.key}=${it.value}" }.joinToString("&")
            onUrl(url)
            end()
        }
    }

    /**
     * URL-safe, unpadded, unwrapped Base64 keeps the value usable in a query string; "12" encodes
     * to "MTI".
     */
    fun String.toBase64(): String {
        return Base64.encodeToString(this.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
