/*
 * Pins the display text that DateFormatterUtils makes from dates. Server timestamps become long or
 * short dates, and appointment dates convert between forms.
 */
package com.beldalin.order.utils.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateFormatterUtilsTest {

    @Test
    fun formatsServerDatesWithOrdinalDays() {
        // A null date gives empty text, not an exception.
        assertEquals("", DateFormatterUtils.formatDate(null))
        assertEquals("Monday, 11th Mar 2024 at 02:05 PM", DateFormatterUtils.formatDate("2024-03-11 14:05:00"))
        // Hour 00 reads as 12 AM, and day 22 takes "nd" rather than "th".
        assertEquals("Friday, 22nd Mar 2024 at 12:30 AM", DateFormatterUtils.formatDate("2024-03-22 00:30:00"))
        assertEquals("Mar 05, 2024", DateFormatterUtils.getDateOnly("2024-03-05 14:05:00"))
    }

    @Test
    fun formatsAppointmentDates() {
        assertEquals("2024-03-05", DateFormatterUtils.formatDateForAppointmentPost("Tue Mar 05 10:00:00 UTC 2024"))
        assertEquals("Tue", DateFormatterUtils.get3charDayNameFromDate("Mar 05, 2024"))
        // A single digit is padded to two.
        assertEquals("07", DateFormatterUtils.makeMonthDayTwoDigits("7"))
    }
}
