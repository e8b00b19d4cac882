package com.talmedor.anetu.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.garrolia.xintent.DEFAULT_DATE_FORMAT
import com.garrolia.xintent.format
import com.garrolia.xintent.isNotEmpty
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.util.fetchAddressWithErrorCode

/**
 * Colors every occurrence of VehicleHolder.keyword. The text is left unchanged when the keyword is
 * empty or does not appear.
 */
fun TextView.highlightKeyword() {
    val text = text.toString()
    if (VehicleHolder.keyword.isEmpty() || !text.contains(VehicleHolder.keyword)) return
    val ss = SpannableStringBuilder(this.text)
    var start = 0
    while (true) {
        val startIndex = text.indexOf(VehicleHolder.keyword, start)
        if (startIndex == -1) break
        // The search resumes after each match, so matches never overlap. For example, "aa" in
        // "aaa" highlights only the first two characters.
        start = startIndex + VehicleHolder.keyword.length
        val fcs = ForegroundColorSpan(Color.parseColor("#ff9900"))
        ss.setSpan(fcs, startIndex, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    this.text = ss
}

/**
 * Returns the start date then the end date, with "--" for a null mark or a missing date.
 */
fun VehicleTagDueMark?.serviceDate(): Array<String> {
    val startDate = this?.serviceStartDate?.format(DEFAULT_DATE_FORMAT) ?: "--"
    val endDate = this?.serviceEndDate?.format(DEFAULT_DATE_FORMAT) ?: "--"
    return arrayOf(startDate, endDate)
}


private const val ERROR_HEAD = "解析地址失败，错误码："
/**
 * A failed lookup is stored as ERROR_HEAD plus the error code, so it still counts as invalid and
 * is fetched again.
 */
val RealData.invalidAddress: Boolean
    get() {
        val address = formatAddress
        if (address.isNullOrEmpty()) return true
        if (address.contains(ERROR_HEAD)) return true
        return false
    }


/**
 * 如果必要的话去获取地址
 *
 * @param onEnd 获取地址结束的回调
 */
fun RealData.fetchAddress(context: Context, onEnd: (Boolean) -> Unit) {
    // Does nothing when the address is already valid, and onEnd is not called in that case.
    if (invalidAddress) {
        latLngC.fetchAddressWithErrorCode(context) { address, errorCode ->
            if (address.isNotEmpty()) {
                formatAddress = address
                onEnd(true)
            } else {
                formatAddress = ERROR_HEAD + errorCode
                onEnd(false)
            }
        }
    }
}
