/*
 * Turns server and calendar date strings into display text and request values. Each public method
 * takes the same path: it returns an empty string for null or empty input, parses with an
 * English-locale SimpleDateFormat in one of three input shapes, then picks fields with
 * android.text.format.DateFormat and joins them. The three shapes are "yyyy-MM-dd HH:mm:ss", "MMM
 * dd, yyyy", and the java.util.Date.toString() shape "EEE MMM dd HH:mm:ss zzz yyyy". The private
 * addOrdinalIndicatorToDay adds the day suffix for the long forms, and makeMonthDayTwoDigits pads
 * parts for the dash form. No state is shared, since every call builds its own parser.
 */
package com.beldalin.order.utils.util

import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatterUtils {
    /**
     * Input that does not match "yyyy-MM-dd HH:mm:ss" makes parse throw ParseException, which
     * reaches the caller uncaught; only null or empty input gives "".
     */
    fun formatDate(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = DateFormat.format("MM", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            val dayName = DateFormat.format("EEEE", myDate).toString()
            val monthName = DateFormat.format("MMM", myDate).toString()
            val hour = DateFormat.format("hh", myDate).toString()
            val hour24 = DateFormat.format("HH", myDate).toString()
            val min = DateFormat.format("mm", myDate).toString()
            val ampm = DateFormat.format("aaa", myDate).toString()
            // Result shape is "<full weekday>, <ordinal day> <short month> <year> at <hh>:<mm>
            // <am/pm>", with a 12-hour clock, so an hour of 14 prints as "02" and day "03" prints
            // as "3rd".
            formattedStringDate = (dayName + ", "
                    + addOrdinalIndicatorToDay(day.toInt()) + " "
                    + monthName + " "
                    + year + " at "
                    + hour + ":"
                    + min + " "
                    + ampm)
        }
        return formattedStringDate
    }

    /**
     * Expects the "MMM dd, yyyy" shape that getDateOnly produces, and returns the same long form
     * as formatDate without the time.
     */
    fun formatDateOnly(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val dayName = DateFormat.format("EEEE", myDate).toString()
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = DateFormat.format("MM", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            val monthName = DateFormat.format("MMM", myDate).toString()
            formattedStringDate = (dayName + ", "
                    + addOrdinalIndicatorToDay(day.toInt()) + " "
                    + monthName + " "
                    + year)
        }
        return formattedStringDate
    }

    /**
     * Unlike formatDate, the day keeps its two-digit "dd" form with no ordinal suffix, e.g.
     * "<short month> 05, <year> 09:30 <am/pm>".
     */
    fun formatDatePromoCode(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = DateFormat.format("MM", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            val dayName = DateFormat.format("EEEE", myDate).toString()
            val monthName = DateFormat.format("MMM", myDate).toString()
            val hour = DateFormat.format("hh", myDate).toString()
            val hour24 = DateFormat.format("HH", myDate).toString()
            val min = DateFormat.format("mm", myDate).toString()
            val ampm = DateFormat.format("aaa", myDate).toString()
            addOrdinalIndicatorToDay(day.toInt())
            formattedStringDate = (monthName + " "
                    + day + ", "
                    + year + " "
                    + hour + ":"
                    + min + " "
                    + ampm)
        }
        return formattedStringDate
    }

    /**
     * Takes the "MMM dd, yyyy" input shape and returns only the three-letter weekday.
     */
    fun get3charDayNameFromDate(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            formattedStringDate = DateFormat.format("EEE", myDate).toString()
        }
        return formattedStringDate
    }

    /**
     * Days 11 to 13 must be checked first, because their last digit would otherwise pick "st",
     * "nd" or "rd"; so 11 gives "11th" while 21 gives "21st", 22 gives "22nd" and 23 gives "23rd".
     */
    private fun addOrdinalIndicatorToDay(day: Int): String {
        return if (day in 11..13) {
            day.toString() + "th"
        } else when (day % 10) {
            1 -> day.toString() + "st"
            2 -> day.toString() + "nd"
            3 -> day.toString() + "rd"
            else -> day.toString() + "th"
        }
    }

    /**
     * Parses a Date.toString()-style string, where the "zzz" zone text must be readable in
     * English, and returns the full month name and year.
     */
    fun getMonthNameAndYearFromCalendar(dateString: String): String {
        var formattedStringDate = ""
        if (dateString.isNotEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val dayName = DateFormat.format("EEE", myDate).toString()
            val year = DateFormat.format("yyyy", myDate).toString()
            val monthName = DateFormat.format("MMMM", myDate).toString()
            formattedStringDate = monthName + " " + year
        }
        return formattedStringDate
    }

    /**
     * Produces a "yyyy-MM-dd" string from a Date.toString()-style input, for use as a request
     * value rather than display text.
     */
    fun formatDateForAppointmentPost(dateString: String): String {
        var formattedStringDate = ""
        if (dateString.isNotEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val dayname = DateFormat.format("EEE", myDate).toString()
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = makeMonthDayTwoDigits(DateFormat.format("MM", myDate).toString())
            val day = makeMonthDayTwoDigits(DateFormat.format("dd", myDate).toString())
            // Month and day are already two digits from "MM" and "dd", so the padding only changes
            // one-character input; the result has the shape "<year>-07-09".
            formattedStringDate = ("$year-$month-$day")
        }
        return formattedStringDate
    }

    /**
     * Combines a Date.toString()-style date with a separate "HH:mm:ss" time string into display
     * text.
     */
    fun showFormattedAppointmentDate(dateString: String?, time: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            // Only dateString is checked for null or empty; time is parsed whenever a date is
            // present and time is not null, otherwise only the date is shown.
            val apiSimpleDateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val dayname = DateFormat.format("EEE", myDate).toString()
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = DateFormat.format("MMMM", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            if (time == null) {
                formattedStringDate = "$month $day, $year"
            } else {
                val simpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                val d1 = simpleDateFormat.parse(time)
                // The 24-hour time is shown on a 12-hour clock, so "18:45:00" becomes "06:45"
                // followed by the PM marker.
                val formattedTime = DateFormat.format("hh", d1).toString() + ":" + DateFormat.format("mm", d1) + " " + DateFormat.format("aaa", d1)
                formattedStringDate = ("$month $day, $year at $formattedTime")
            }
        }
        return formattedStringDate
    }

    /**
     * Prefixes a zero only when the input has exactly one character: "7" becomes "07", while "12"
     * and "" are returned unchanged.
     */
    fun makeMonthDayTwoDigits(oldValue: String): String {
        var montOrDay = oldValue
        if (oldValue.length == 1) {
            montOrDay = "0$oldValue"
        }
        return montOrDay
    }

    /**
     * Only this method declares ParseException for Java callers; the others can throw it too,
     * because Kotlin has no checked exceptions.
     */
    @Throws(ParseException::class)
    fun getDateOnly(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val year = DateFormat.format("yyyy", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            val monthName = DateFormat.format("MMM", myDate).toString()
            formattedStringDate = "$monthName $day, $year"
        }
        return formattedStringDate
    }

    /**
     * Keeps only the time part of a "yyyy-MM-dd HH:mm:ss" string.
     */
    fun getHrMinsFromDate(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            val year = DateFormat.format("yyyy", myDate).toString()
            val month = DateFormat.format("MM", myDate).toString()
            val day = DateFormat.format("dd", myDate).toString()
            val dayName = DateFormat.format("EEEE", myDate).toString()
            val monthName = DateFormat.format("MMM", myDate).toString()
            val hour = DateFormat.format("hh", myDate).toString()
            val hour24 = DateFormat.format("HH", myDate).toString()
            val min = DateFormat.format("mm", myDate).toString()
            val ampm = DateFormat.format("aaa", myDate).toString()
            addOrdinalIndicatorToDay(day.toInt())
            // An input hour of 00 prints as "12" with the AM marker, because "hh" counts hours
            // from 1 to 12.
            formattedStringDate = (hour + ":" + min + " " +
                    ampm)
        }
        return formattedStringDate
    }

    /**
     * Returns the full month name of a "yyyy-MM-dd HH:mm:ss" string and drops every other field.
     */
    fun getJustMonthNameFromFullDate(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            formattedStringDate = DateFormat.format("MMMM", myDate).toString()
        }
        return formattedStringDate
    }

    /**
     * Returns the three-letter weekday of a "yyyy-MM-dd HH:mm:ss" string, the same output
     * get3charDayNameFromDate gives for the "MMM dd, yyyy" shape.
     */
    fun get3CharLoyaltyDateFromFullDate(dateString: String?): String {
        var formattedStringDate = ""
        if (!dateString.isNullOrEmpty()) {
            val apiSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val myDate = apiSimpleDateFormat.parse(dateString)
            formattedStringDate = DateFormat.format("EEE", myDate).toString()
        }
        return formattedStringDate
    }
}
