/*
 * Collects a new vehicle's devices, VIN, model, plate, owner and company, can verify a mobile
 * number by SMS code, and submits it all to the server. onCreate wires every input. The VIN
 * watcher formats the text and, for a legal VIN, asks the server whether SMS validation is needed;
 * the answer either shows the SMS block or stores errorMsg, which blocks the commit button. Scan
 * buttons open OCR or QR screens, whose results return through onActivityResult or the
 * onScanResult event. onCommit runs chained steps: validate the fields, verify the SMS code, add
 * the vehicle, then fetch it by VIN and store it locally before finishing.
 */
package com.talmedor.anetu.activity.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout

import com.garrolia.ocr.PlateScanActivity
import com.garrolia.ocr.VinScanActivity
import com.garrolia.ocr.getOcrPlate
import com.garrolia.ocr.getOcrVin
import com.garrolia.platenumber.CarKeyboardUtil
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.children
import com.garrolia.xintent.findInParent
import com.garrolia.xintent.first
import com.garrolia.xintent.gone
import com.garrolia.xintent.isKeyboadShown
import com.garrolia.xintent.isNotEmpty
import com.garrolia.xintent.last
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.reinput
import com.garrolia.xintent.show
import com.garrolia.xintent.showByHeight
import com.garrolia.xintent.toast
import com.garrolia.xintent.toastHint
import com.garrolia.xintent.watchKeyboad
import com.garrolia.xintent.style.SplitSpan
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.QrscanActivity
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.UserCorporate
import com.talmedor.anetu.common.data.VehicleAddRequest
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.ScanResult
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.util.VinUtil

import kotlinx.android.synthetic.main.activity_add_vehicle.*

import org.greenrobot.eventbus.Subscribe

import kotlin.math.roundToInt

class AddVehicleActivity : BaseActivity(), IEventBus {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)
        keyboardUtil = CarKeyboardUtil(this, plateNumLayout, keyboard_view)
        keyboardUtil.setOnKeyboardListener(object : CarKeyboardUtil.OnKeyboardListener {
            override fun onKeyboard(show: Boolean) {
                showCommitButton()
            }
        })
        initScan()
        initDevicesLayout()
        initVin()
        // The extra must be present, or the !! throws. The companion start() supplies it. It is
        // read before initSelectCorp, because CorpAdapter and the spinner setup read corporate.
        corporate = XIntent.with(this)?.readExtra(UserCorporate::class.java, null)!!
        initSmsCheck()
        buttonCommit.setOnClickListener {
            // errorMsg is non-null only after the server's last SMS-validation answer for the VIN
            // was negative. In that case commit shows the message instead of submitting.
            val errorMsg = errorMsg
            if (errorMsg != null) {
                helper.showDialog(context, errorMsg)
            } else {
                onCommit()
            }
        }
        initSelectCorp()
        // Both the custom plate keyboard and the system keyboard call showCommitButton, so the
        // button's visibility follows whichever keyboard changes.
        watchKeyboad {
            showCommitButton()
        }
        imageViewVinScan.setOnClickListener {
            VinScanActivity.start(this, RESULT_CODE_VIN)
            ReportAgent.onEvent(this, "VINScan")
        }
        ivScanPlate.setOnClickListener {
            PlateScanActivity.start(this, RESULT_CODE_PLATE)
            ReportAgent.onEvent(this, "PlateScan")
        }
    }

    /**
     * Request codes for the OCR screens, matched against requestCode in onActivityResult.
     */
    private val RESULT_CODE_VIN = 100
    private val RESULT_CODE_PLATE = 101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_CODE_VIN) {
                // Setting the text fires the VIN watcher, so a scanned VIN is formatted, coloured
                // and checked just like a typed one.
                editTextVIN.setText(data?.getOcrVin)
            } else if (requestCode == RESULT_CODE_PLATE) {
                showPlateNum(data?.getOcrPlate)
            }
        }
    }

    /**
     * 显示车牌号到EditText中，每个EditText一个字符
     */
    private fun showPlateNum(num: String?) {
        // Each box gets one character. Characters beyond the box count are dropped, and boxes past
        // the end of a short plate are cleared.
        if (num == null) return
        val childViewList = plateNumLayout.children<EditText>()
        for (i in childViewList.indices) {
            if (i < num.length) {
                val editText = childViewList[i]
                editText.setText(num.substring(i, i + 1))
            } else {
                childViewList[i].setText("")
            }
        }
    }

    private lateinit var corporate: UserCorporate
    /**
     * The button is hidden whenever the plate keyboard is visible. Otherwise it is shown only
     * while the system keyboard is hidden.
     */
    fun showCommitButton() {
        if (keyboard_view.visibility == View.VISIBLE) {
            buttonCommit.showByHeight(false)
        } else {
            buttonCommit.showByHeight(!isKeyboadShown)
        }
    }

    private fun initSelectCorp() {
        // With no child companies the list holds only the root company, so the spinner is
        // disabled.
        corpSpinner.isEnabled = corporate.children?.isNotEmpty() == true
        val adapter = CorpAdapter()
        corpSpinner.adapter = adapter
        corpSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The tag carries the selected company id. onCommit casts it to Int for
                // request.corpid.
                corpSpinner.tag = adapter.getItem(position).id
            }
        }
        // Selects the last entry. With two child companies the list has 3 entries and index 2, the
        // last child, is chosen; with none, index 0 is the root.
        corpSpinner.setSelection(adapter.list.size - 1)
    }

    private var smsCountDownTimer: CountDownTimer? = null
    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so its callbacks do not touch this screen's views after
        // destruction.
        smsCountDownTimer?.cancel()
    }

    /**
     * The field that receives the next QR scan result. It is set in onScanClick and read in
     * onScanResult, which relies on a scan click having happened first.
     */
    private lateinit var scanEt: EditText


    private lateinit var keyboardUtil: CarKeyboardUtil
    private fun initDevicesLayout() {
        // The first row serves as the initial device row and cannot be swiped. The view at index 1
        // is then removed from the layout.
        val templateView = devicesLayout.first()
        (templateView as BGASwipeItemLayout).setSwipeAble(false)
        devicesLayout.removeViewAt(1)
        buttonAddDevice.setOnClickListener {
            val layout = devicesLayout
            val lastView = layout.last()
            val editTextDeviceIMEI = lastView.findViewById<EditText>(R.id.editTextDeviceIMEI)
            // A new row is added only when the last row's IMEI is filled, so at most one empty row
            // exists at the end.
            if (editTextDeviceIMEI.isNotEmpty()) {
                val view = LayoutInflater.from(lastView.context)
                    .inflate(R.layout.add_vehicle_device, devicesLayout, false)
                devicesLayout.addView(view)
                initScan(view as ViewGroup)
                view.findViewById<TextView>(R.id.buttonDelete).setOnClickListener {
                    // Each added row removes itself; loadIMEI simply reads whatever rows remain.
                    devicesLayout.removeView(view)
                }
            } else {
                toast("请先填写最后一项")
            }
        }
    }

    private val onScanClick = View.OnClickListener {
        // Walks up from the clicked scan icon to the EditText it belongs to, so the scan result
        // lands in the matching row.
        scanEt = (it.findInParent { v -> v is EditText }) as EditText
        QrscanActivity.start(context)
    }

    private fun initVin() {
        if (AppBuildConfig.isDebug()) {
            editTextVIN.setOnLongClickListener {
                editTextVIN.setText("1G1BL52P7TR115520")
                true
            }
        }
        editTextVIN.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // setText below fires this watcher again. The flag skips that re-entrant call and
                // resets itself, so each edit is formatted once.
                if (ignoreNext) {
                    ignoreNext = false
                    return
                }
                ignoreNext = true
                val index = editTextVIN.selectionStart
                val newText = s.toString().toUpperCase()
                // The groups 4+4+1+4+4 add up to the 17 characters of a VIN.
                val ss = SplitSpan.getSpitedText(newText, intArrayOf(4, 4, 1, 4, 4), " ")
                editTextVIN.setText(ss)
                // The cursor index taken before formatting is restored, so the caret does not jump
                // to the end.
                editTextVIN.setSelection(index)
                if (VinUtil.isLegal(s.toString())) {
                    editTextVIN.setTextColor(defaultColor)
                    // The grouped text, separators included, is passed to the server query.
                    this@AddVehicleActivity.checkSmsValidate(ss.toString())
                } else {
                    editTextVIN.setTextColor(errorColor)
                    smsValidateLayout.gone()
                }
            }

            var ignoreNext = false
            val defaultColor = ContextCompat.getColor(context, R.color.default_content)
            val errorColor = ContextCompat.getColor(context, R.color.red)

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 检查验证码的校验规则
     */
    fun checkSmsValidate(vin: String) {
        api.needSmsValidate(vin).subscribeX(context) {
            // The block appears only when validation is needed and rawMessage is non-empty.
            // rawMessage is also written into the mobile field.
            smsValidateLayout.show(it.data && it.rawMessage.isNotEmpty())
            editTextMobile.setText(it.rawMessage)
            // A negative answer shows rawMessage as a dialog and keeps message as errorMsg. A
            // positive one clears errorMsg.
            errorMsg = if (!it.data) {
                helper.showDialog(context, it.rawMessage)
                it.message
            } else null
        }
    }

    /** 有错误提示，说明vin不合法、不检查手机号格式 */
    private var errorMsg: String? = null
    private fun initSmsCheck() {
        editTextMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val num = s.toString()
                // The tag holds the last text handled, so the re-entrant call caused by setText is
                // skipped when the text reads back unchanged.
                if (editTextMobile.tag != num) {
                    editTextMobile.tag = num
                    val index = editTextMobile.selectionStart
                    val ss = SplitSpan.getSpitedText(num, intArrayOf(3, 4, 4), " ")
                    editTextMobile.setText(ss)
                    editTextMobile.setSelection(index)
                    // The 11-character pattern, 1 followed by 10 digits, matches the 3+4+4
                    // grouping. The button stays disabled while a code countdown is running.
                    smsCode.isEnabled = !waitingSMS && phoneReg.matches(num)
                }
            }

            val phoneReg = Regex("1\\d{10}")
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        smsCode.isEnabled = false
        smsCode.setOnClickListener {
            // waitingSMS is set before the request. A failed response clears it so the mobile
            // watcher can enable the button again.
            waitingSMS = true
            api.fetchSMS(editTextMobile.text.toString()).subscribeXBuilder(context)
                .successOnly(false)
                .response {
                    if (it.isSuccess()) {
                        editTextPwd.setText("")
                        smsCode.isEnabled = false
                        smsCountdown()
                    } else {
                        waitingSMS = false
                    }
                }
        }
    }

    var waitingSMS = false
    internal fun smsCountdown() {
        smsCountDownTimer?.cancel()
        // Sixty seconds, ticking every second. Any earlier timer is cancelled first, so only one
        // countdown runs.
        smsCountDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                // waitingSMS is cleared before the mobile field is refreshed, so the watcher's
                // next check can enable smsCode again.
                waitingSMS = false
                smsCode.text = ""
                editTextMobile.reinput()
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining milliseconds are rounded to whole seconds. For example, 58,990 ms
                // becomes 58.99 and shows as 59.
                val time = (millisUntilFinished / 1000F).roundToInt()
                smsCode.text = "$time"
            }

        }.also { it.start() }
    }

    internal fun loadIMEI(): List<String> {
        // Every device row is read, spaces are stripped from the IMEI, and empty entries are
        // dropped, so an empty result means no device was entered.
        return devicesLayout.children<View>().map {
            val editTextDeviceIMEI = it.findViewById<EditText>(R.id.editTextDeviceIMEI)
            editTextDeviceIMEI.text.toString().replace(" ", "")
        }.filter { it.isNotEmpty() }
    }

    internal fun getPlateNum(): String {
        // Concatenates one character per box; empty boxes add nothing.
        return plateNumLayout.children<EditText>().joinToString("") {
            it.text
        }
    }

    private fun onCommit() {
        val request = VehicleAddRequest()
        // Each step continues to the next only by calling next(). A step that toasts or shows a
        // dialog instead stops the chain there.
        Waterfall.flow {
            request.produList = loadIMEI()
            if (request.produList.isEmpty()) {
                toast("请填写设备信息")
            } else
                next()
        }.flow {
            // The chain proceeds only when toastHint returns false, which happens for the VIN,
            // model, mobile and code fields alike.
            if (!editTextVIN.toastHint(true)) {
                if (VinUtil.isLegal(editTextVIN.text.toString())) {
                    next()
                } else {
                    toast("车架号错误，请检查")
                }
            }
        }.flow {
            if (!editTextModel.toastHint(true)) {
                next()
            }
        }.flow {
            //需要短信验证时，先校验手机号和验证码
            if (smsValidateLayout.isShown) {
                // The code is checked on the server first; only a successful check lets the chain
                // go on to adding the vehicle.
                if (!editTextMobile.toastHint(true)) {
                    if (!editTextPwd.toastHint(true)) {
                        val mobile = editTextMobile.text.toString()
                        val code = editTextPwd.text.toString()
                        api.verifySMS(mobile, code).subscribeX(context) {
                            if (it.isSuccess()) {
                                next()
                            } else {
                                helper.showDialog(context, "验证码错误")
                            }
                        }
                    }
                }
            } else {
                next()
            }
        }.flow {
            request.vin = editTextVIN.text.toString()
            request.model = editTextModel.text.toString()
            request.licenseplatenum = getPlateNum()
            request.ownername = editTextOwner.text.toString()
            // Relies on the spinner's item listener having stored an Int id in the tag.
            request.corpid = corpSpinner.tag as Int
            api.addVehicle(request).subscribeX(context) {
                next()
            }
        }.flow {
            //添加后按vin查询车辆并存入本地数据库
            api.getVehiclesByFields(user.id, "vin=" + request.vin).subscribeX(context) {
                // An empty lookup closes the progress dialog and reports failure. Otherwise the
                // vehicles are saved to the local database and the screen finishes after the done
                // animation.
                if (it.data.isNullOrEmpty()) {
                    helper.dismissProgressDialog(context)
                    helper.showDialog(context, "添加车辆失败，未查询到车辆！")
                } else {
                    db.addNewVehicles(it.data)
                    helper.showActionDone(context, true) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Receives a QR result from the event bus and writes it into the field chosen by the last scan
     * click.
     */
    @Subscribe
    fun onScanResult(result: ScanResult) {
        scanEt.setText(result.text)
    }

    /**
     * 给所有扫码按钮设置点击事件
     */
    private fun initScan(vg: ViewGroup = scrollView) {
        // Recursively walks the view tree. Called with the whole scrollView at start and with each
        // newly added device row.
        for (i in 0 until vg.childCount) {
            val v = vg.getChildAt(i)
            if (v.id == com.wwgps.puche.R.id.imageViewScan) {
                v.setOnClickListener(onScanClick)
            } else if (v is ViewGroup) initScan(v)
        }
    }

    override fun useSmartEditCursor(): Boolean {
        return false
    }

    companion object {
        fun start(context: Context) {
            // Looks up the user's companies and opens the screen with the first one as the intent
            // extra. If there is none, a dialog is shown and the screen is not opened.
            BaseActivity.api.fetchUserCorporates(context.getUser().corpId).subscribeX(context) {
                val corporate = it.data.firstOrNull()
                if (corporate != null) {
                    XIntent.startActivity(context, AddVehicleActivity::class, corporate)
                } else {
                    App.helper.showDialog(context, "未查询到公司信息，请联系管理员")
                }
            }
        }
    }

    private inner class CorpAdapter : BaseAdapter() {
        /**
         * The root company sits at index 0, followed by its children. A null children list gives a
         * one-entry list.
         */
        val list: List<UserCorporate> =
            ArrayList<UserCorporate>(corporate.children ?: emptyList()).apply { add(0, corporate) }
        private val inflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val cv = convertView ?: inflater.inflate(R.layout.user_corporate_item, parent, false)
            cv.findViewById<TextView>(R.id.tv).text = getItem(position).corpname
            return cv
        }

        override fun getItem(position: Int): UserCorporate {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItemId(position: Int): Long {
            // Ids are not used; selection reads the company through getItem instead.
            return 0L
        }
    }
}
