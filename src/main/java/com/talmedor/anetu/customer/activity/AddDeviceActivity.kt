/*
 * Lets the user bind a device to a vehicle, or complete an existing device's vehicle details, and
 * submit them to the server. onCreate reads the optional DeviceItem, car-recorder flag, scanned
 * code and DeviceVehicleInfo from the intent, fills the form and wires scanners, dialogs and the
 * VIN watcher. Scan results from QR, VIN and plate OCR screens return through onGetScanResult and
 * onActivityResult. commit() picks a car-recorder request or a vehicle-binding request, and the
 * shared commit(api) closes the screen and posts RefreshDevice once the server succeeds.
 */
package com.talmedor.anetu.customer.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garrolia.ocr.PlateScanActivity
import com.garrolia.ocr.VinScanActivity
import com.garrolia.ocr.getOcrPlate
import com.garrolia.ocr.getOcrVin
import com.garrolia.platenumber.CarKeyboardUtil
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.children
import com.garrolia.xintent.gone
import com.garrolia.xintent.isEmpty
import com.garrolia.xintent.isNotEmpty
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.toast
import com.garrolia.xintent.toastHint
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.style.SplitSpan
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.data.CarInfo
import com.talmedor.anetu.customer.data.CarTypeInfo
import com.talmedor.anetu.customer.data.DeviceVehicleInfo
import com.talmedor.anetu.customer.data.VehicleBanding
import com.talmedor.anetu.customer.util.VinUtil
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3
import com.talmedor.anetu.share.util.AllCapsTransformation
import com.talmedor.anetu.share.showYearSpinner
import com.talmedor.anetu.share.startCallCustomerService
import com.talmedor.anetu.share.startQrscanActivity
import com.talmedor.anetu.share.toParam

import io.reactivex.rxjava3.core.Observable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_device.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Car-model text can come from three places: loadInfo, a VIN lookup in fetchCarInfo, or a
 * CarTypeInfo event delivered to onGetCarTypeInfo.
 */
class AddDeviceActivity : BaseScanQrActivity(), IEventBus {
    private var keyboardUtil: CarKeyboardUtil? = null

    var device: DeviceItem? = null

    private var deviceVehicleInfo: DeviceVehicleInfo? = null

    private var isCarRecorder = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
        this.device = XIntent.with(this)?.readExtra(DeviceItem::class.java)
        // A device passed in decides the mode; otherwise a Boolean extra does; with neither, the
        // form is a normal vehicle binding.
        this.isCarRecorder = device?.isCarRecorder ?: XIntent.with(this)?.readExtra(Boolean::class.java) ?: false

        keyboardUtil = CarKeyboardUtil(this, plateNumLayout, keyboard_view)
        initScanCode()
        etEngineNo.transformationMethod = AllCapsTransformation()
        etRegisterDate.setOnClickListener {
            // The chosen Calendar is kept in the view's tag, so reopening the picker starts at the
            // last picked date rather than today.
            val calendar = etRegisterDate.tag as? Calendar ?: Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            var monthOfYear = calendar.get(Calendar.MONTH)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            etRegisterDate.tag = calendar
            val dialog = DatePickerDialog(context,
                    R.style.Theme_AppCompat_Light_Dialog,
                    { _, year, monthOfYear, dayOfMonth ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        etRegisterDate.text = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                    }, year, monthOfYear, dayOfMonth)
            // Capping at the current time stops a registration date in the future from being
            // picked.
            dialog.datePicker.maxDate = System.currentTimeMillis()
            dialog.showYearSpinner()
        }
        buttonCommit.setOnClickListener {
            commit()
        }
        tvCarModel.setOnClickListener {
            CarBrandInfoActivity.start(context)
        }
        ivVinHelp.setOnClickListener {
            val view = helper.showDialog(context, R.layout.vin_card_layout)
            val image = view.findViewById<SimpleDraweeView>(R.id.image)
            image.setImageURI(UriUtil.getUriForResourceId(R.mipmap.add_prod_vin), context)
        }
        ivEngineNoHelp.setOnClickListener {
            val view = helper.showDialog(context, R.layout.vin_card_layout)
            val image = view.findViewById<SimpleDraweeView>(R.id.image)
            image.setImageURI(UriUtil.getUriForResourceId(R.mipmap.engine_num), context)
        }
        // The String extra is validated as a scanned IMEI only outside car-recorder mode; in that
        // mode it is shown unvalidated further down.
        XIntent.with(this)?.readExtra(String::class.java)?.takeIf { !isCarRecorder }?.also {
            onGetScanResult(it)
        }
        this.deviceVehicleInfo = XIntent.with(this)?.readExtra(DeviceVehicleInfo::class.java)
        // isEditDevice is true only when device is non-null, so the non-null assertion below
        // holds.
        if (isEditDevice) {
            etIMEI.text = this.device!!.prodNum
            etIMEI.isEnabled = false
            etIMEI.setCompoundDrawables(null, null, null, null)
            toolbar.setTitle("完善设备信息")
        }
        initVin()
        loadInfo(device, deviceVehicleInfo)
        ivScanVIN.setOnClickListener {
            VinScanActivity.start(this, RESULT_CODE_VIN)
        }
        ivScanPlate.setOnClickListener {
            PlateScanActivity.start(this, RESULT_CODE_PLATE)
        }
        if (isCarRecorder) {
            deviceInfoLayout.gone()
            etIMEI.text = XIntent.with(this)?.readExtra(String::class.java) ?: device?.prodNum
            etIMEI.isEnabled = false
            etIMEI.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // The request code tells which OCR screen answered; a cancelled or failed scan is ignored
        // by the RESULT_OK check above.
        if (requestCode == RESULT_CODE_VIN) etVIN.setText(data?.getOcrVin)
        else if (requestCode == RESULT_CODE_PLATE) showPlateNum(data?.getOcrPlate)
    }

    /**
     * True only for a present device whose isDeleted is exactly false; a null device or a null or
     * true flag means "add".
     */
    val isEditDevice: Boolean
        get() = this.device?.isDeleted == false

    private fun loadInfo(device: DeviceItem?, dvi: DeviceVehicleInfo?) {
        if (device != null) {
            etNickname.setText(device.nickname)
            etVIN.setText(device.vin)
            showPlateNum(device.license_plate_num)
            etOwnerName.setText(device.ownername)
        }
        if (dvi != null) {
            tvCarModel.text = dvi.vehicleinfo.model
            // A model supplied by the server leaves the field locked; it stays clickable for
            // manual choice only when the model text is empty.
            tvCarModel.isEnabled = tvCarModel.isEmpty()
            etRegisterDate.text = dvi.vehicleinfo.registerDate
            etEngineNo.setText(dvi.vehicleinfo.enginenum)
            etCarColor.setText(dvi.vehicleinfo.colorname)
        }
    }

    /**
     * Receives CarTypeInfo posted on the event bus and overwrites whatever model is shown.
     */
    @Subscribe
    fun onGetCarTypeInfo(data: CarTypeInfo) {
        tvCarModel.text = data.info
    }

    private fun commit() {
        // The IMEI field must be filled in both modes, so this check runs before the car-recorder
        // branch.
        if (etIMEI.toastHint(true)) return
        if (isCarRecorder) {
            commitCarRecorder()
            return
        }
        // An empty VIN is allowed; only a non-empty one must pass VinUtil.isLegal.
        if (etVIN.isNotEmpty() && !VinUtil.isLegal(etVIN.text.toString())) {
            toast(this, "车架号错误，请检查")
            return
        }
        val banding = VehicleBanding()
        // The first stage must call next() for the request stage to run; when validation fails it
        // shows the tip and the request is never sent.
        Waterfall.flow<Void> { _ ->
            if (this@AddDeviceActivity.isEditDevice) {
                next()
            } else {
                validateIMEI { valid ->
                    when {
                        valid -> next()
                        else -> showTip()
                    }
                }
            }
        }.flow<Void> { _ ->
            banding.vehicleId = device?.vehicleId
            if (!this@AddDeviceActivity.isEditDevice) {
                // The corporation id is sent only when adding; updates identify the binding by
                // vehicleId instead.
                banding.corpid = user.corpId
            }
            banding.prodnum = etIMEI.text.toString()
            banding.nickname = etNickname.text.toParam()
            banding.vin = etVIN.text.toParam()
            banding.model = tvCarModel.text.toParam()
            banding.licenseplatenum = getPlateNum().toParam()
            banding.ownername = etOwnerName.text.toParam()
            banding.firstregisterdate = etRegisterDate.text.toParam()
            // The all-caps transformation on this field changes only how text is displayed, so the
            // value is uppercased here before sending.
            banding.enginenum = etEngineNo.text.toParam()?.uppercase(Locale.getDefault())
            banding.colorname = etCarColor.text.toParam()
            val api = when {
                this@AddDeviceActivity.isEditDevice -> moduleApi.updateVehicleBanding(banding)
                else -> moduleApi.addVehicleBanding(banding)
            }
            commit(api)
        }
    }

    private fun commitCarRecorder() {
        val nickname = etNickname.text.toString()
        // With no device a new recorder is added by its typed product number; otherwise the
        // existing one is updated by productId, which must then be non-null.
        val api = when (device) {
            null -> {
                val prodNum = etIMEI.text.toString()
                moduleApi.addCarRecorder(prodNum, nickname)
            }
            else -> {
                val vehicleId = device!!.productId!!
                moduleApi.updateCarRecorder(vehicleId, nickname)
            }
        }
        commit(api)
    }


    fun commit(api: Observable<ResponseStatus3>) {
        // The success block runs only when the request succeeds; finish() is called first, but the
        // toast and event below still run in this callback.
        subscribeX(api, context = context) {
            finish()
            if (isEditDevice) {
                toast(this, "更新设备信息成功")
                // After an edit, any open DeviceDetailActivity is closed too.
                AppBase.activityStack.firstOrNull {
                    it is DeviceDetailActivity
                }?.finish()
            } else {
                toast(this, "添加成功")
                // After an add, a device list is opened only if the activity on top of the stack
                // is not already one.
                if (AppBase.activityStack.last() !is DeviceListActivity) {
                    startActivity(Intent(context, DeviceListActivity::class.java))
                }
            }
            EventBus.getDefault().post(RefreshDevice())

        }
    }

    fun getPlateNum(): String {
        // Joins the text of every child in order; each child must be a TextView or the cast fails.
        return plateNumLayout.children<View>().fold("") { acc, child -> acc + (child as TextView).text.toString() }
    }

    /**
     * Writes one character per plate cell; characters beyond the cell count are dropped, and cells
     * beyond the string keep their old text, e.g. a 7-character plate in 8 cells leaves the eighth
     * unchanged.
     */
    private fun showPlateNum(num: String?) {
        if (num == null) return
        val views = plateNumLayout.children<View>()
        for (i in 0..views.size - 1) {
            if (i < num.length) {
                val text = num.substring(i, i + 1)
                (views[i] as TextView).text = text
            }
        }
    }

    private fun initScanCode() {
        etIMEI.setOnClickListener {
            startQrscanActivity()
        }
        // Debug builds allow a long press to inject a fixed code through the same validation path
        // as a real scan.
        if (AppBuildConfig.isDebug()) {
            etIMEI.setOnLongClickListener {
                onGetScanResult("3918410826899")
                true
            }
        }
    }

    override fun onGetScanResult(code: String) {
        etIMEI.text = code
        validateIMEI {
            if (!it) showTip()
        }
    }


    /**
     * successOnly(false) makes the response block run for failed responses too, so valid is true
     * only for a successful response with data exactly true; an invalid result marks the field
     * selected.
     */
    private fun validateIMEI(callback: (valid: Boolean) -> Unit) {
        subscribeXBuilder(moduleApi.isValidDeviceForBinding(etIMEI.text.toString()), context)
                .successOnly(false).response {
                    val valid: Boolean = it.isSuccess && it.data == true
                    etIMEI.isSelected = !valid
                    callback(valid)
                }
    }

    fun showTip() {
        helper.showDefaultConfirmDialog(context, "该设备暂时无法添加，如有疑问，请联系我们", "联系我们") {
            if (it) context.startCallCustomerService()
        }
    }

    private fun initVin() {
        if (AppBuildConfig.isDebug()) {
            etVIN.setOnLongClickListener {
                etVIN.setText("LSYYDACKX9K108573")
                true
            }
        }
        // Reformats the VIN into upper case with spaces between groups on every edit and checks it
        // each time.
        etVIN.addTextChangedListener(object : TextWatcher {
            var ignoreNext: Boolean = false
            val defaultColor = ContextCompat.getColor(context, R.color.default_contentC)
            val errorColor = ContextCompat.getColor(context, R.color.red)

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Group sizes add up to 17 characters, e.g. 17 typed characters become groups of 4, 4,
            // 1, 4 and 4 joined by single spaces.
            val split = intArrayOf(4, 4, 1, 4, 4)

            override fun afterTextChanged(s: Editable) {
                // setText below fires this watcher again; the flag makes that nested call return
                // at once instead of reformatting forever.
                if (ignoreNext) {
                    ignoreNext = false
                    return
                }
                ignoreNext = true
                val selectionStart = etVIN.selectionStart
                val text = s.toString().uppercase(Locale.getDefault())
                val spitedText = SplitSpan.getSpitedText(text, split, " ")
                etVIN.setText(spitedText)
                // The cursor goes back to its old index, which does not count spaces added before
                // it.
                etVIN.setSelection(selectionStart)
                if (VinUtil.isLegal(s.toString())) {
                    etVIN.setTextColor(defaultColor)
                    fetchCarInfo()
                } else {
                    // An illegal VIN unlocks the model field so the model can be chosen by hand.
                    tvCarModel.isEnabled = true
                    etVIN.setTextColor(errorColor)
                }
            }
        })
    }

    /**
     * The lookup sends the VIN as displayed, with its group spaces, together with the user's
     * mobile number.
     */
    fun fetchCarInfo() {
        val data = CarInfo.Data().also {
            it.vin = etVIN.text.toString()
            it.query_user = user.mobile
        }
        subscribeX(moduleApi.fetchCarInfoByVIN(arrayOf(data)), context = context) {
            // Only the first model of the first result is used; an empty response clears the field
            // and enables it.
            tvCarModel.text = it.data?.firstOrNull()?.modelInfo?.firstOrNull()?.info
            tvCarModel.isEnabled = tvCarModel.isEmpty()
        }
    }

    /**
     * Request codes that onActivityResult uses to tell VIN scans from plate scans.
     */
    private val RESULT_CODE_VIN = 100
    private val RESULT_CODE_PLATE = 101

}
