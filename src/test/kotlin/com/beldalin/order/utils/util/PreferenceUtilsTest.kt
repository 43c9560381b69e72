/*
 * Checks PreferenceUtils against the Robolectric application context. It covers the defaults a
 * fresh install reads, values that last until clearAllPrefrence, and calls with a null context.
 * Each test gets a fresh Robolectric application, so values written in one test do not reach
 * another.
 */
package com.beldalin.order.utils.util

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun freshInstallDefaultsDecideTheFirstStart() {
        assertEquals(0, PreferenceUtils.getWarehouseIdFromPref(context))
        // The outlet id defaults to -1 but the warehouse id to 0, so the two "nothing chosen"
        // values differ.
        assertEquals(-1, PreferenceUtils.getOutletId(context))
        assertEquals(false, PreferenceUtils.getLoggedInStatus(context))
        assertEquals("", PreferenceUtils.getCartNumberFromPreference(context))
        // Before anything is saved, the home source reads "fromApi".
        assertEquals("fromApi", PreferenceUtils.homeFromDbOrApi(context))
        assertEquals(true, PreferenceUtils.getShowPopupBanner(context))
    }

    @Test
    fun keepsValuesUntilClearAllPrefrence() {
        PreferenceUtils.saveWarehouseId(7, context)
        PreferenceUtils.saveCartNumberToPreference(context, "CN-42")
        PreferenceUtils.saveLoggedInStatus(context, true)
        PreferenceUtils.saveCartCount(3, context)
        assertEquals(7, PreferenceUtils.getWarehouseIdFromPref(context))
        assertEquals("CN-42", PreferenceUtils.getCartNumberFromPreference(context))
        assertEquals(true, PreferenceUtils.getLoggedInStatus(context))
        assertEquals(3, PreferenceUtils.getCartItemCount(context))

        // After clearing, each value reads back its default: 0, empty text, false and 0.
        PreferenceUtils.clearAllPrefrence(context)
        assertEquals(0, PreferenceUtils.getWarehouseIdFromPref(context))
        assertEquals("", PreferenceUtils.getCartNumberFromPreference(context))
        assertEquals(false, PreferenceUtils.getLoggedInStatus(context))
        assertEquals(0, PreferenceUtils.getCartItemCount(context))
    }

    @Test
    fun nullContextSavesNothingAndReadsDefaults() {
        // A null context makes the save write nothing and the read return the default.
        PreferenceUtils.saveWarehouseId(5, null)
        assertEquals(0, PreferenceUtils.getWarehouseIdFromPref(null))
        // The real context still reads 0, so the save with a null context stored nothing.
        assertEquals(0, PreferenceUtils.getWarehouseIdFromPref(context))
    }
}
