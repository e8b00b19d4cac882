/*
 * Shows the user's devices in a list that a title popup switches between normal and deleted
 * devices. The list is fetched from the server and reordered by a product-number order stored in
 * UserSetting. In normal mode, rows are dragged by long press, and each move swaps adapter items
 * and sets updateDeviceOrder. The finished order is then saved back to UserSetting. In deleted
 * mode, a row's drag icon becomes a scan button that records the device before starting a QR scan,
 * and onGetScanResult opens AddDeviceActivity with the code and, for a recorded device, its
 * fetched detail.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.talmedor.anetu.common.data.customer.DeviceItem
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.context
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.children
import com.garrolia.xintent.formatText
import com.garrolia.xintent.show
import com.garrolia.xintent.startActivity
import com.garrolia.xintent.toInt
import com.garrolia.xintent.visible
import com.garrolia.xpreference.XPreferences
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.UserCenterApi
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.paging.layoutManagerOfLinearVNotPredictive
import com.talmedor.anetu.customer.util.ItemTouchMoveListener
import com.talmedor.anetu.customer.util.MyItemTouchHelperCallback
import com.talmedor.anetu.share.startQrscanActivity
import com.talmedor.anetu.share.user.UserSetting
import ezy.ui.view.RoundButton
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Each item's order is the index of its prodNum in sortedProdNums, or -1 when absent. The stable
 * sort then puts unknown devices first in their fetched order. Example: sortedProdNums [B, A] and
 * list [A, C, B] give orders 1, -1, 0, so the result is [C, B, A].
 */
fun loadDevicesOrder(list: MutableList<DeviceItem>, sortedProdNums: List<String>) {
    list.forEach {
        it.order = sortedProdNums.indexOf(it.prodNum)
    }
    if (list.size <= 1) return
    list.sortBy { it.order }
}

/**
 * Inflates the layout without a parent into a popup of the given width and content height. A click
 * on the content root that no child consumes dismisses it.
 */
fun Context.createPopupWindow(layoutId: Int, width: Int = MATCH_PARENT) =
    LayoutInflater.from(this).inflate(layoutId, null).let { v ->
        PopupWindow(v, width, WRAP_CONTENT).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            v.setOnClickListener { dismiss() }
        }
    }

class DeviceListActivity : BaseScanQrActivity(), IEventBus {
    /**
     * Set by any drag move, cleared by each RefreshDevice event, and read in onDestroy.
     */
    private var updateDeviceOrder: Boolean = false
    lateinit var setting: UserSetting
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var adapter: AdapterX<*, DeviceItem>
    /**
     * True while the deleted option is selected. It picks the fetch filter, row binding and click
     * behaviour.
     */
    var isDeleted = false

    private var uid = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        setting = UserSetting.getSetting(this)
        // The callback built here reads adapter only when a drag happens, so adapter does not need
        // to exist yet.
        initDrag()

        // The activity goes in as the extra argument, which reaches each Holder as da.
        adapter = AdapterX(context, Holder::class, null, this)
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManagerOfLinearVNotPredictive()
            adapter = this@DeviceListActivity.adapter
        }
        adapter.setOnItemClickListener {
            if (!isDeleted) DeviceDetailActivity.start(context, it.data)
        }
        // uid must be set before refeshData, because the fetch sends it.
        uid = user.id
        refeshData()


        initPopMenu()
        initDrag()

        initScanCode()

    }

    private fun initScanCode() {
        findViewById<View>(R.id.ivScan).setOnClickListener {
            // A null delectedDevice makes onGetScanResult add a new device rather than one from
            // the deleted list.
            delectedDevice = null
            startQrscanActivity()
        }
    }

    /**
     * For a device chosen in deleted mode, its detail is fetched first and passed to
     * AddDeviceActivity along with the code and the device.
     */
    override fun onGetScanResult(code: String) {
        if (delectedDevice != null) {
            val productId = delectedDevice!!.productId!!
            val vehicleId = delectedDevice!!.vehicleId!!
            moduleApi.getDeviceDetail(productId, vehicleId)
                .subscribeX(context) {
                    startActivity(
                        AddDeviceActivity::class,
                        code,
                        delectedDevice,
                        it.data
                    )
                }
        } else startActivity(AddDeviceActivity::class, code, delectedDevice)

    }

    @Subscribe()
    fun onRefresh(d: RefreshDevice) {
        updateDeviceOrder=false
        // Events flagged orderChanged only reset the flag and do not re-fetch.
        if (!d.orderChanged) refeshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts only if a drag moved rows since the last RefreshDevice event.
        if (updateDeviceOrder) EventBus.getDefault().post(RefreshDevice(true))
    }

    private fun initPopMenu() {
        findViewById<TextView>(R.id.textViewTITLE).setOnClickListener {
            val popupWindow = context.createPopupWindow(R.layout.pop_device_list_menu)
            val radioGroup = popupWindow.contentView.findViewById<RadioGroup>(R.id.radioGroup)
            // The title text must match one radio button's text. Otherwise the !! throws when the
            // menu opens.
            val toCheck = radioGroup.children<View>().firstOrNull {
                (it as RadioButton).text == findViewById<TextView>(R.id.textViewTITLE).text
            }!! as RadioButton
            toCheck.isChecked = true
            radioGroup.children<View>().forEach { rb ->
                rb as RadioButton
                rb.setOnClickListener {
                    popupWindow.dismiss()
                    // Choosing the option already in the title only closes the popup.
                    if (rb.text != findViewById<TextView>(R.id.textViewTITLE).text) {
                        findViewById<TextView>(R.id.textViewTITLE).text = rb.text
                        // Deleted mode is decided by the button id, not by its text.
                        isDeleted = rb.id == R.id.rbDeleted
                        refeshData()
                    }
                }
            }
            popupWindow.showAsDropDown(it)
        }


    }

    private fun refeshData() {
        (moduleApi as UserCenterApi).fetchDeviceList(uid, isDeleted.toInt())
            .subscribeX(context) {
                // The list is cleared, reordered by the saved product numbers, refilled and then
                // rebound in one notifyDataSetChanged.
                adapter.datas.clear()
                loadDevicesOrder(it.data.datas,setting.prodNums)
                adapter.datas.addAll(it.data.datas)
                // These are the same objects just added to adapter.datas, so the flag is in place
                // before the rebind below.
                it.data.datas.forEach {  it.isDeleted=isDeleted}
                adapter.notifyDataSetChanged()

            }
    }

    private class Holder(v: View, val da: DeviceListActivity) :
        IViewHolder<DeviceItem>(v, R.layout.item_device_layout) {

        /**
         * Ninety times the R.dimen.dp offset, used by showPop as a negative vertical offset so the
         * popup opens above its anchor.
         */
        val yoff =
            itemView.context.resources.getDimensionPixelOffset(R.dimen.dp) * 90

        init {
            // In deleted mode, the icon records this row's device and starts a scan. Otherwise it
            // shows the drag popup.
            itemView.findViewById<View>(R.id.ivDrag).setOnClickListener {
                if (da.isDeleted) {
                    da.delectedDevice = data
                    da.startQrscanActivity()

                } else showPop(context, it)
            }
            itemView.findViewById<View>(R.id.ivDrag).setOnLongClickListener {
                // Dragging starts only in normal mode. Returning true consumes the long press in
                // both modes.
                if (!da.isDeleted) da.itemTouchHelper.startDrag(this)
                true
            }
            itemView.findViewById<View>(R.id.ivMore).setOnClickListener {
                XIntent.startActivity(context, TripActivity::class, data.vehicleId, data.prodNum)
            }


        }

        fun showPop(context: Context, v: View) {
            context.createPopupWindow(R.layout.pop_device_item_drag_layout)
                .showAsDropDown(v, 0, -yoff, Gravity.TOP)
        }

        fun showMoreMenu(context: Context, v: View) {
            // v.tag must hold a DeviceItem, or the cast throws.
            val item = v.tag as DeviceItem
            val popupWindow = context.createPopupWindow(R.layout.pop_deleted_device_menu)
            popupWindow.contentView.findViewById<View>(R.id.tvDeviceData).setOnClickListener {
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<View>(R.id.tvLogs).setOnClickListener {
                XIntent.startActivity(context, TripActivity::class, item.vehicleId, item.prodNum)
                popupWindow.dismiss()
            }
            popupWindow.showAsDropDown(v)
        }

        /**
         * Set on every bind. The click listeners from init read it at click time, so they act on
         * the item the holder currently shows.
         */
        private lateinit var data: DeviceItem
        override fun update(data: DeviceItem, position: Int) = data.run {
            this@Holder.data = this
            val showNickname = nickname != null
            itemView.findViewById<View>(R.id.tvLabel).show(data.vin != null)
            itemView.findViewById<View>(R.id.ivArrowRight).show(!showNickname)
            itemView.findViewById<TextView>(R.id.tvProdName).text = nickname
            // With no nickname, tapping the name opens AddDeviceActivity for this item.
            if (!showNickname)
                itemView.findViewById<TextView>(R.id.tvProdName).setOnClickListener {
                    XIntent.startActivity(context, AddDeviceActivity::class, data)
                }
            else itemView.findViewById<TextView>(R.id.tvProdName).run {
                // No listener and not clickable, so a tap on the name reaches the row again.
                setOnClickListener(null)
                isClickable = false
            }
            itemView.findViewById<TextView>(R.id.tvProdNumber).formatText(prodNum)
            itemView.findViewById<RoundButton>(R.id.tvCarNumber).text = license_plate_num
            itemView.findViewById<View>(R.id.tvCarNumber).show(license_plate_num != null)
            itemView.findViewById<TextView>(R.id.tvOwner).text = ownername
            itemView.findViewById<TextView>(R.id.tvOwner).visible(ownername != null)


            // These deleted-mode views and the icon swap match the click behaviour chosen in init.
            itemView.findViewById<View>(R.id.ivMore).show(da.isDeleted)
            itemView.findViewById<View>(R.id.tvTip).show(da.isDeleted)
            itemView.findViewById<ImageView>(R.id.ivDrag)
                .setImageResource(if (da.isDeleted) R.mipmap.ic_scan else R.mipmap.ic_drag)



        }
    }

    /**
     * Set by a row's scan button in deleted mode and cleared by the top scan button.
     */
    private var delectedDevice: DeviceItem? = null

    private fun initDrag() {
        val itemTouchCallback =
            MyItemTouchHelperCallback(object : ItemTouchMoveListener {
                override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                    updateDeviceOrder=true
                    // Swaps the two positions in the backing list so adapter.datas matches the
                    // rows on screen. Example: moving row 0 to 1 turns [A, B] into [B, A].
                    Collections.swap(adapter.datas, fromPosition, toPosition)
                    adapter.notifyItemMoved(fromPosition, toPosition)
                    return true
                }

                override fun onActionEnd() {
                    // Saves the current row order as product numbers, which loadDevicesOrder
                    // applies on the next fetch.
                    setting.prodNums=adapter.datas.map { it.prodNum }
                    XPreferences.put(context,setting)

                }
            })
        // On a repeat call, the previous helper is detached first, so only the newest helper
        // handles drags.
        if (::itemTouchHelper.isInitialized) itemTouchHelper.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        //设置滑动的监听
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
    }
}
