/*
 * Rebuilds all its child views on every change: drawMonth clears the grid, adds seven weekday
 * headers, blank cells so day 1 sits under its weekday, then one cell per day. The month Calendar
 * is the one piece of mutable position state, moved in place by scrollMonth. selected survives
 * redraws and is compared by Date equality, so it matches only the midnight dates the day loop
 * produces.
 */
package com.beldalin.order.utils.util.lib.compactCalendarView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.beldalin.order.R

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * One month as a grid of day cells under a row of weekday initials, starting with the current
 * month. Days before today are faded and report onPastDatClick; other days become the selected
 * day and report onDayClick with the date at midnight.
 */
class CompactCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridLayout(context, attrs) {

    interface CompactCalendarViewListener {
        fun onDayClick(dateClicked: Date)
        fun onMonthScroll(firstDayOfNewMonth: Date)
        fun onPastDatClick(dateClicked: Date?)
    }

    private var listener: CompactCalendarViewListener? = null
    /**
     * A Calendar weekday constant (SUNDAY = 1 to SATURDAY = 7) from the default locale, used by
     * the header and offset maths.
     */
    private var firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
    /**
     * Midnight on the first of the shown month; scrollMonth changes it in place.
     */
    private val month = startOfDay(Date()).apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var selected: Date? = null
    /**
     * 10dp of vertical cell padding, in pixels.
     */
    private val padding = (10 * resources.displayMetrics.density).toInt()

    init {
        columnCount = DAYS_IN_WEEK
        drawMonth()
    }

    fun setFirstDayOfWeek(dayOfWeek: Int) {
        firstDayOfWeek = dayOfWeek
        drawMonth()
    }

    fun setListener(listener: CompactCalendarViewListener) {
        this.listener = listener
    }

    fun scrollLeft() = scrollMonth(-1)

    fun scrollRight() = scrollMonth(1)

    /**
     * No events are ever added to this calendar, so every day has none.
     */
    fun getEvents(date: Date): List<Any> = emptyList()

    private fun scrollMonth(months: Int) {
        month.add(Calendar.MONTH, months)
        drawMonth()
        // Reports the first day of the new month after the grid is already redrawn.
        listener?.onMonthScroll(month.time)
    }

    private fun startOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun drawMonth() {
        removeAllViews()
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Maps column i to a weekday index into shortWeekdays, which runs 1..7: with
        // firstDayOfWeek MONDAY (2), i = 6 gives (1 + 6) % 7 + 1 = 1, SUNDAY; only the first
        // letter is shown.
        for (i in 0 until DAYS_IN_WEEK) addCell(names[(firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1].take(1), null)
        // Blank cells before day 1: if the 1st is a WEDNESDAY (4) and weeks start on MONDAY (2),
        // (4 − 2 + 7) % 7 = 2 blanks.
        repeat((month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK) { addCell("", null) }
        // Cloned so walking through the days does not move month.
        val day = month.clone() as Calendar
        repeat(month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            addCell(day.get(Calendar.DAY_OF_MONTH).toString(), day.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun addCell(text: String, date: Date?) {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setPadding(0, padding, 0, padding)
        if (date != null) {
            // Compared with today's midnight, so today itself counts as selectable, not past.
            val past = date.before(startOfDay(Date()).time)
            if (past) cell.alpha = 0.4f
            if (date == selected) {
                cell.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                cell.setTextColor(Color.WHITE)
            }
            cell.setOnClickListener {
                if (past) {
                    listener?.onPastDatClick(date)
                } else {
                    // The whole month is redrawn because the previously selected cell must lose
                    // its highlight too.
                    selected = date
                    drawMonth()
                    listener?.onDayClick(date)
                }
            }
        }
        // Width 0 with column weight 1 gives each of the seven columns an equal share of the
        // width.
        addView(cell, LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 })
    }

    companion object {
        private const val DAYS_IN_WEEK = 7
    }
}
