/*
 * Pins how GlobalUtils turns numbers into text. Prices drop a zero fraction and keep at most two
 * decimals, and loyalty points become whole numbers.
 */
package com.beldalin.order.utils.util

import org.junit.Assert.assertEquals
import org.junit.Test

class GlobalUtilsTest {

    @Test
    fun formatsPricesSoTheTextReadsBackAsANumber() {
        assertEquals("0", GlobalUtils.formatNumber(0.0))
        assertEquals("1250", GlobalUtils.formatNumber(1250.0))
        assertEquals("99.5", GlobalUtils.formatNumber(99.5))
        assertEquals("12.35", GlobalUtils.formatNumber(12.345))
        assertEquals(1234567.89, GlobalUtils.formatNumber(1234567.891).toDouble(), 0.0)
    }

    @Test
    fun roundsLoyaltyPointsToWholeNumbers() {
        assertEquals("0", GlobalUtils.roundOff("0.0"))
        // A .5 fraction goes up, as 49.5 becomes 50.
        assertEquals("50", GlobalUtils.roundOff("49.5"))
        assertEquals("49", GlobalUtils.roundOff("49.4"))
        assertEquals("120", GlobalUtils.roundOff("120"))
    }
}
