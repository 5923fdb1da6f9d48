/*
 * The whole popup is built in code. The Builder collects texts, colours, a year range and a
 * starting date, and build() hands itself to the private constructor. The init block parses the
 * starting date, seeds the three NumberPickers and ties year and month changes to updateDays so
 * the day range follows the month. It then stacks a header of Cancel, title and Done above the
 * picker row. Nothing appears until showPopWin is called.
 */
package com.talravik.sanjivani.datetimepicker.DateTimeWheel.DateWheel

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Popup with year, month and day pickers between a Cancel and a Done button. Done reports the
 * picked date, with the month counted from 1, and the same date as "yyyy-MM-dd".
 */
class DatePickerPopWin private constructor(builder: Builder) : PopupWindow(builder.activity) {
    private val listener = builder.listener
    private val yearPicker = NumberPicker(builder.activity)
    private val monthPicker = NumberPicker(builder.activity)
    private val dayPicker = NumberPicker(builder.activity)

    init {
        val activity = builder.activity
        val calendar = Calendar.getInstance()
        try {
            // A date that fails to parse leaves the calendar at the current date, because the
            // exception is ignored.
            calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(builder.dateChose)!!
        } catch (e: Exception) {
        }
        yearPicker.minValue = builder.minYear
        yearPicker.maxValue = builder.maxYear
        // A starting year outside the range is clamped; with the default range, 1850 shows as
        // 1900.
        yearPicker.value = calendar.get(Calendar.YEAR).coerceIn(builder.minYear, builder.maxYear)
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        // Calendar counts months from 0 and the picker counts from 1, so March is 2 in the
        // calendar and 3 here.
        monthPicker.value = calendar.get(Calendar.MONTH) + 1
        dayPicker.minValue = 1
        // Year and month must already be set, and this must run before the day is set, because it
        // supplies the day picker's maximum.
        updateDays()
        // Day 31 in a 30-day month becomes 30.
        dayPicker.value = calendar.get(Calendar.DAY_OF_MONTH).coerceAtMost(dayPicker.maxValue)
        // When the new maximum is below the current day, NumberPicker lowers the value: day 31
        // becomes 30 on moving to April.
        yearPicker.setOnValueChangedListener { _, _, _ -> updateDays() }
        monthPicker.setOnValueChangedListener { _, _, _ -> updateDays() }

        val header = LinearLayout(activity)
        header.gravity = Gravity.CENTER_VERTICAL
        // Cancel only dismisses the popup; the listener is not called.
        header.addView(button(activity, builder.textCancel, builder.colorCancel, builder.btnTextSize) { dismiss() })
        // A width of zero with weight 1 gives the title all the space between the two buttons,
        // which pushes Done to the right edge.
        header.addView(TextView(activity).apply {
            text = builder.title
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(button(activity, builder.textConfirm, builder.colorConfirm, builder.btnTextSize) {
            // The month is already counted from 1, so it goes out as picked: 2021, 3, 5 becomes
            // "2021-03-05".
            val year = yearPicker.value
            val month = monthPicker.value
            val day = dayPicker.value
            listener.onDatePickCompleted(year, month, day, String.format(Locale.US, "%04d-%02d-%02d", year, month, day))
            dismiss()
        })
        val pickers = LinearLayout(activity)
        pickers.gravity = Gravity.CENTER
        for (picker in listOf(yearPicker, monthPicker, dayPicker)) {
            pickers.addView(picker)
        }
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        content.addView(header)
        content.addView(pickers)
        contentView = content
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable lets the pickers take input while the popup is open.
        isFocusable = true
    }

    private fun updateDays() {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // clear() drops the current time, and day 1 stops a lenient Calendar from rolling into the
        // next month. For example, February 2024 then has a maximum of 29 and February 2023 has
        // 28.
        calendar.set(yearPicker.value, monthPicker.value - 1, 1)
        dayPicker.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Builds both header buttons as clickable text; size is in scaled pixels and the padding is 24
     * raw pixels.
     */
    private fun button(activity: Activity, label: String, color: Int, size: Int, onClick: () -> Unit) =
        TextView(activity).apply {
            text = label
            setTextColor(color)
            textSize = size.toFloat()
            setPadding(24, 24, 24, 24)
            setOnClickListener { onClick() }
        }

    /**
     * Anchored to the bottom of the window's decor view; a null activity shows nothing.
     */
    fun showPopWin(activity: Activity?) {
        if (activity != null) {
            showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    interface OnDatePickedListener {
        fun onDatePickCompleted(year: Int, month: Int, day: Int, dateDesc: String)
    }

    /**
     * Each setter returns the builder, so calls chain before build().
     */
    class Builder(internal val activity: Activity, internal val listener: OnDatePickedListener) {
        internal var textConfirm = "Confirm"
        internal var textCancel = "Cancel"
        internal var title = ""
        internal var btnTextSize = 16
        internal var viewTextSize = 25
        internal var colorCancel = Color.GRAY
        internal var colorConfirm = Color.BLUE
        internal var minYear = 1900
        /**
         * Fixed when the builder is created, at one past that moment's year.
         */
        internal var maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1
        internal var dateChose = ""

        fun textConfirm(text: String) = apply { textConfirm = text }
        fun textCancel(text: String) = apply { textCancel = text }
        fun btnTextSize(size: Int) = apply { btnTextSize = size }
        fun viewTextSize(size: Int) = apply { viewTextSize = size }
        fun colorCancel(color: Int) = apply { colorCancel = color }
        fun colorConfirm(color: Int) = apply { colorConfirm = color }
        fun minYear(year: Int) = apply { minYear = year }
        fun maxYear(year: Int) = apply { maxYear = year }
        fun setTitle(title: String) = apply { this.title = title }
        fun dateChose(date: String) = apply { dateChose = date }
        fun build() = DatePickerPopWin(this)
    }
}
