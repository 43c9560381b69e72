/*
 * Every setter goes through edit, which opens the file, makes one change and applies it. Every
 * getter goes through getInt, getBoolean or getString, which fall back to a per-key default when
 * the key is missing. The defaults differ by key: 0 for warehouse ids, counts and the user id, and
 * -1 for the outlet. They are true for first launch and the popup banner, "fromApi" for the home
 * source, "" for the other strings, and false for the other flags.
 */
package com.beldalin.order.utils.util

import android.content.Context
import android.content.SharedPreferences

import com.beldalin.order.utils.constants.PreferenceConstants

/**
 * The app's settings in the SharedPreferences file PreferenceConstants.PREF_FILE_NAME, one key of
 * PreferenceConstants each. A null context reads the default and saves nothing.
 */
object PreferenceUtils {

    /**
     * The file is looked up on every call; nothing is cached in this object.
     */
    private fun prefs(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(PreferenceConstants.PREF_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Each setter commits its one change with apply, which updates memory at once and writes to
     * disk in the background.
     */
    private fun edit(context: Context?, block: (SharedPreferences.Editor) -> Unit) {
        // A null context returns before block runs.
        val editor = prefs(context)?.edit() ?: return
        block(editor)
        editor.apply()
    }

    /**
     * The default covers both a missing key and a null context.
     */
    private fun getInt(context: Context?, key: String, default: Int) = prefs(context)?.getInt(key, default) ?: default

    private fun getBoolean(context: Context?, key: String, default: Boolean) =
        prefs(context)?.getBoolean(key, default) ?: default

    private fun getString(context: Context?, key: String, default: String) =
        prefs(context)?.getString(key, default) ?: default

    /**
     * Removes every key, so afterwards getIsFirstLaunch is true again and the warehouse id is back
     * to 0.
     */
    fun clearAllPrefrence(context: Context?) = edit(context) { it.clear() }

    // Warehouse: id 0 means none chosen yet.
    fun saveWarehouseId(warehouseId: Int, context: Context?) = edit(context) { it.putInt(PreferenceConstants.warehouseId, warehouseId) }

    /**
     * Read by WarehouseFragment to mark the current city in bold.
     */
    fun getWarehouseIdFromPref(context: Context?) = getInt(context, PreferenceConstants.warehouseId, 0)

    fun saveWarehouseTitle(title: String, context: Context?) = edit(context) { it.putString(PreferenceConstants.warehouseTitle, title) }

    fun getWarehouseTitleFromPref(context: Context?) = getString(context, PreferenceConstants.warehouseTitle, "")

    fun saveWarehouseCount(context: Context?, count: Int) = edit(context) { it.putInt(PreferenceConstants.saveWarehouseCount, count) }

    fun getWarehouseCount(context: Context?) = getInt(context, PreferenceConstants.saveWarehouseCount, 0)

    fun saveAllWarehouseInactive(context: Context?, inactive: Boolean) =
        edit(context) { it.putBoolean(PreferenceConstants.allWarehouseInactive, inactive) }

    fun areAllWarehouseInactive(context: Context?) = getBoolean(context, PreferenceConstants.allWarehouseInactive, false)

    // A cart to move to the warehouse toFlushWarehouseId at the next start (set on a city change).
    fun saveToFlushCart(context: Context?, toFlush: Boolean) = edit(context) { it.putBoolean(PreferenceConstants.toFlushCart, toFlush) }

    fun getToFlushCart(context: Context?) = getBoolean(context, PreferenceConstants.toFlushCart, false)

    fun saveToFlushWarehouseId(context: Context?, warehouseId: Int) =
        edit(context) { it.putInt(PreferenceConstants.toFlushWarehouseId, warehouseId) }

    fun getToFlushWarehouseId(context: Context?) = getInt(context, PreferenceConstants.toFlushWarehouseId, 0)

    // Cart: the guest cart number ("" for none) and the badge count.
    fun saveCartNumberToPreference(context: Context?, cartNumber: String) =
        edit(context) { it.putString(PreferenceConstants.cartNumber, cartNumber) }

    /**
     * Declared nullable but never null here, since getString falls back to "".
     */
    fun getCartNumberFromPreference(context: Context?): String? = getString(context, PreferenceConstants.cartNumber, "")

    fun saveCartCount(count: Int, context: Context?) = edit(context) { it.putInt(PreferenceConstants.cartItemCount, count) }

    /**
     * The badge count reads 0 when nothing is stored.
     */
    fun getCartItemCount(context: Context?) = getInt(context, PreferenceConstants.cartItemCount, 0)

    // Account
    fun saveLoggedInStatus(context: Context?, loggedIn: Boolean) = edit(context) { it.putBoolean(PreferenceConstants.isLoggedIn, loggedIn) }

    /**
     * Declared nullable but always true or false.
     */
    fun getLoggedInStatus(context: Context?): Boolean? = getBoolean(context, PreferenceConstants.isLoggedIn, false)

    fun saveProfileId(context: Context?, userId: Int) = edit(context) { it.putInt(PreferenceConstants.userId, userId) }

    /**
     * Reads 0 when no user id was saved.
     */
    fun getUserId(context: Context?) = getInt(context, PreferenceConstants.userId, 0)

    fun isProfileSaved(context: Context?, saved: Boolean) = edit(context) { it.putBoolean(PreferenceConstants.isProfileSaved, saved) }

    fun saveIsFirstLaunch(context: Context?, firstLaunch: Boolean) =
        edit(context) { it.putBoolean(PreferenceConstants.isFirstLaunch, firstLaunch) }

    /**
     * Defaults to true, so a fresh install or a cleared file counts as a first launch.
     */
    fun getIsFirstLaunch(context: Context?) = getBoolean(context, PreferenceConstants.isFirstLaunch, true)

    /**
     * Saving a null token removes the key, so getFcmToken then returns "".
     */
    fun saveFcmToken(context: Context?, token: String?) = edit(context) { it.putString(PreferenceConstants.fcmToken, token) }

    fun getFcmToken(context: Context?) = getString(context, PreferenceConstants.fcmToken, "")

    // Appointments: outlet id -1 means none chosen.
    fun saveOutletId(context: Context?, outletId: Int) = edit(context) { it.putInt(PreferenceConstants.outletId, outletId) }

    fun getOutletId(context: Context?) = getInt(context, PreferenceConstants.outletId, -1)

    // Screen flags
    fun saveToReloadAPp(reload: Boolean, context: Context?) = edit(context) { it.putBoolean(PreferenceConstants.toReloadApp, reload) }

    /**
     * Reads false unless saveToReloadAPp(true) was called.
     */
    fun toReloadApp(context: Context?) = getBoolean(context, PreferenceConstants.toReloadApp, false)

    fun saveToGetFeedbackFromApi(fromApi: Boolean, context: Context?) =
        edit(context) { it.putBoolean(PreferenceConstants.toGetFeedbackFromApi, fromApi) }

    fun saveToGoToPrescription(context: Context?, goTo: Boolean) = edit(context) { it.putBoolean(PreferenceConstants.goToPrescription, goTo) }

    fun checkIfToGoToPrescription(context: Context?): Boolean? = getBoolean(context, PreferenceConstants.goToPrescription, false)

    // Home is read from the API until the first load flips it to "fromDb".
    fun saveHomeFromDbOrApi(context: Context?, fromDbOrApi: String) =
        edit(context) { it.putString(PreferenceConstants.saveHomeFromDbOrApi, fromDbOrApi) }

    fun homeFromDbOrApi(context: Context?) = getString(context, PreferenceConstants.saveHomeFromDbOrApi, "fromApi")

    fun saveShowPopupBanner(context: Context?, show: Boolean) = edit(context) { it.putBoolean(PreferenceConstants.toShowPopupBanner, show) }

    /**
     * Defaults to true, so the banner counts as shown until false is saved.
     */
    fun getShowPopupBanner(context: Context?): Boolean? = getBoolean(context, PreferenceConstants.toShowPopupBanner, true)
}
