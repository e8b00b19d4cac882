/*
 * Shows a bottom dialog with five wheels (year, month, day, hour, minute) for picking a start time
 * and an end time, then hands both to a callback on commit. The two radio buttons choose which
 * stored time the wheels edit, and checking one reloads the wheels from that time. Each wheel
 * change is checked against the other time and the min and max bounds: it is either stored and
 * shown on its button, or undone by reloading the wheels. The commit button runs the callback that
 * show sets, so show must run before commit.
 */
package com.talmedor.anetu.common.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.garrolia.xintent.IHelper
import com.garrolia.xintent.children
import com.garrolia.xintent.formatText
import com.garrolia.xintent.gone
import com.garrolia.xintent.setMaxTime
import com.garrolia.xintent.setMinTime
import com.garrolia.xintent.toBottom
import com.garrolia.xintent.toast
import com.talmedor.anetu.common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.ranges.IntRange

@Suppress("MemberVisibilityCanBePrivate")
open class DateChooseUtil(val context: Context, helper: IHelper, includeTime: Boolean = true) {
    private val dialog = helper.showDialog(context, R.layout.date_choose_dialog_layout).apply {
        toBottom()
    }
    val textViewTitle: TextView = dialog.findViewById(R.id.textViewTitle)

    private val dateViewStart: RadioButton = dialog.findViewById(R.id.dateViewStart)
    private val dateViewEnd: RadioButton = dialog.findViewById(R.id.dateViewEnd)
    private val buttonCommit: View = dialog.findViewById(R.id.buttonCommit)

    /**
     * The same formatter labels the two buttons, fills the toast messages and is passed to the
     * callback.
     */
    private val format = if (includeTime) SimpleDateFormat("yyyy-MM-dd HH:mm") else SimpleDateFormat("yyyy-MM-dd")

    /**
     * A value of 0 means no time is set yet; the one-argument show replaces it with the current
     * time.
     */
    private var startDate = 0L
    private var endDate = 0L

    private var min: Long = 0L
    private var max: Long = Long.MAX_VALUE
    private var dateRange = min..max

    private lateinit var dateViewYear: WheelView
    private lateinit var dateViewMonth: WheelView
    private lateinit var dateViewDay: WheelView
    private lateinit var dateViewHour: WheelView
    private lateinit var dateViewMinute: WheelView

    /**
     * Set only by show; calling it before show throws because it is lateinit.
     */
    private lateinit var callback: ((SimpleDateFormat, Long, Long) -> Unit)

    init {
        initDateViews()
        if (!includeTime) {
            dateViewHour.gone()
            dateViewMinute.gone()
        }

        dialog.findViewById<View>(R.id.buttonClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.buttonCommit).setOnClickListener {
            // The callback receives the formatter and the start and end times in epoch
            // milliseconds.
            dialog.dismiss()
            callback(format, startDate, endDate)
        }
    }

    private fun initDateViews() {
        // Wheels are taken by child position, so every child of dateView must be a WheelView and
        // the first five must be year, month, day, hour and minute in that order, or the casts
        // fail.
        val scrollViews = dialog.findViewById<ViewGroup>(R.id.dateView).children<View>()
        dateViewYear = scrollViews[0] as WheelView
        dateViewMonth = scrollViews[1] as WheelView
        dateViewDay = scrollViews[2] as WheelView
        dateViewHour = scrollViews[3] as WheelView
        dateViewMinute = scrollViews[4] as WheelView
        // Only the year wheel depends on the range; the other wheels get fixed ranges below.
        setDefaultDateRange()

        dateViewMonth.adapter = WAdapter(1..12, "月")
        dateViewDay.adapter = WAdapter(1..31, "日")
        dateViewHour.adapter = WAdapter(0..23, "时")
        dateViewMinute.adapter = WAdapter(0..59, "分")

        // When the picked time is valid, the day wheel is resized before the time is read and
        // stored, so the stored day fits the month; otherwise the wheels snap back to the last
        // stored time.
        val listener = OnItemSelectedListener {
            if (isValidDate()) {
                updateDataOfDay()
                updateShowDate()
            } else {
                resetDateView()
            }
        }
        scrollViews.forEach {
            (it as WheelView).setCyclic(false)
            it.setOnItemSelectedListener(listener)
        }

        // Switching between start and end reloads the wheels from that side's stored time, so
        // edits always apply to the checked side.
        dialog.findViewById<RadioGroup>(R.id.dateLayout).setOnCheckedChangeListener { _, _ ->
            val time = if (dateViewStart.isChecked) startDate else endDate
            val c = Calendar.getInstance()
            c.timeInMillis = time
            initDatePicker(c)
        }
        dateViewStart.isChecked = true
    }

    /**
     * 设置默认日期选择范围
     * @param years 显示多少年（包含今年）
     */
    fun setDefaultDateRange(years: Int = 3) {
        val c = Calendar.getInstance()
        val max = c.setMaxTime().timeInMillis
        // For example, with years = 3 in year Y the date moves back to Y-2, giving a year wheel of
        // Y-2..Y.
        c.add(Calendar.YEAR, -years + 1)
        setDateRegion(c.setMinTime().timeInMillis, max)
    }

    private fun isChoosingStartDate(): Boolean {
        return dateViewStart.isChecked
    }

    private fun updateShowDate() {
        val isStartDate = isChoosingStartDate()
        // The checked side decides both which field is updated and which button shows the new
        // text.
        val textView = if (isStartDate) dateViewStart else dateViewEnd
        val time = getFullDate()
        if (isStartDate) {
            startDate = time.timeInMillis
        } else {
            endDate = time.timeInMillis
        }
        textView.formatText(format.format(time.timeInMillis))
    }

    private fun updateDataOfDay() {
        val date = getFullDate()
        val maxDay = date.getActualMaximum(Calendar.DAY_OF_MONTH)
        // For example, February of a non-leap year gives maxDay 28 against 31 items, so the wheel
        // becomes 1..28 and a selected index of 30 (day 31) moves to 27 (day 28).
        if (maxDay != dateViewDay.adapter.itemsCount) {
            val index = dateViewDay.currentItem
            dateViewDay.adapter = WAdapter(1..maxDay, "日")
            if (index > maxDay - 1) {
                dateViewDay.currentItem = maxDay - 1
            }
        }
    }

    private fun initDatePicker(c: Calendar) {
        dateViewYear.showValue(c.get(Calendar.YEAR))
        dateViewMonth.showValue(c.get(Calendar.MONTH) + 1)
        // The day wheel is resized for the new year and month before the day is placed on it.
        updateDataOfDay()
        dateViewDay.showValue(c.get(Calendar.DAY_OF_MONTH))
        dateViewHour.showValue(c.get(Calendar.HOUR_OF_DAY))
        dateViewMinute.showValue(c.get(Calendar.MINUTE))
    }

    private fun getFullDate(): Calendar {
        val date = Calendar.getInstance()
        // Clearing zeroes seconds and milliseconds, so every stored time falls on a whole minute.
        date.clear()
        date.set(Calendar.YEAR, dateViewYear.getCurrentItemValue())
        date.set(Calendar.MONTH, dateViewMonth.getCurrentItemValue() - 1)   // 月份从0开始
        var day = dateViewDay.getCurrentItemValue()
        // A day past the month's end is clamped, so day 31 in April reads as 30.
        val maxDay = date.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (day > maxDay) {
            day = maxDay
        }
        date.set(Calendar.DAY_OF_MONTH, day)
        date.set(Calendar.HOUR_OF_DAY, dateViewHour.getCurrentItemValue())
        date.set(Calendar.MINUTE, dateViewMinute.getCurrentItemValue())
        return date
    }

    private fun WheelView.getCurrentItemValue(): Int {
        val adapter = adapter as WAdapter
        // The value is the index plus the range start, so index 0 of a 1..12 wheel is 1.
        return adapter.getIntValue(currentItem)
    }

    private fun WheelView.showValue(value: Int) {
        val adapter = adapter as WAdapter
        // A value outside the adapter's range gives index -1.
        currentItem = adapter.indexOf(value)
    }

    fun show(callback: (SimpleDateFormat, Long, Long) -> Unit) {
        if (startDate == 0L) startDate = System.currentTimeMillis()
        if (endDate == 0L) endDate = System.currentTimeMillis()
        show(startDate, endDate, callback)
    }

    fun show(startDate: Long, endDate: Long, callback: (SimpleDateFormat, Long, Long) -> Unit) {
        this.startDate = startDate
        this.endDate = endDate
        this.callback = callback

        dateViewStart.formatText(format.format(startDate))
        dateViewEnd.formatText(format.format(endDate))

        val c = Calendar.getInstance()
        c.timeInMillis = startDate
        initDatePicker(c)

        // Leaves the start side checked, so the wheels first edit the start time.
        dateViewStart.isChecked = true

        dialog.show()
    }

    fun setDateRegion(min: Long, max: Long) {
        this.min = min
        this.max = max
        // Only the year wheel is limited here; months, days and times inside those years are held
        // to min and max by isValidDate.
        dateRange = min..max
        val c = Calendar.getInstance()
        c.timeInMillis = min
        val minYear = c.get(Calendar.YEAR)
        c.timeInMillis = max
        val maxYear = c.get(Calendar.YEAR)
        dateViewYear.adapter = WAdapter(minYear..maxYear, "年")
    }

    /**
     * Start must be at least min and strictly before end; end must be at most max and strictly
     * after start. Equal start and end are refused on both sides.
     */
    private fun isValidDate(): Boolean {
        val date = getFullDate().timeInMillis

        if (isChoosingStartDate()) {
            val end = endDate
            if (date >= end) {
                context.toast("开始时间需要小于" + format.format(end), 1)
                return false
            }
            val min = min
            if (date < min) {
                context.toast("开始时间需要大于" + format.format(min), 1)
                return false
            }
        } else {
            val start = startDate
            if (date <= start) {
                context.toast("结束时间需要大于" + format.format(start), 1)
                return false
            }
            val max = max
            if (date > max) {
                context.toast("结束时间需要小于" + format.format(max), 1)
                return false
            }
        }
        return true
    }

    private fun resetDateView() {
        // Restores the wheels from the stored time of the checked side, discarding the rejected
        // selection.
        val time = if (isChoosingStartDate()) startDate else endDate
        val c = Calendar.getInstance()
        c.timeInMillis = time
        initDatePicker(c)
    }

    /**
     * Maps each index to the range value with a unit label appended, such as index 0 of 1..12 with
     * label 月 giving 1月.
     */
    private class WAdapter(private val range: IntRange, val label: String) : WheelAdapter<String> {
        override fun indexOf(v: String): Int {
            // Strips the label and looks up the number, so 12月 on a 1..12 wheel gives index 11.
            return indexOf(v.substring(0, v.length - label.length).toInt())
        }

        fun indexOf(i: Int) = if (i in range) i - range.first else -1
        override fun getItemsCount() = range.count()
        override fun getItem(index: Int) = "${index + range.first}$label"
        fun getIntValue(index: Int) = index + range.first
    }
}
