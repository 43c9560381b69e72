package com.beldalin.order.utils.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.beldalin.order.feature.staticpage.StaticWebViewActivity

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToLong

object GlobalUtils {

    /**
     * True while the active network is connected; a null context counts as offline.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * At most two decimals, rounded half up, a dot as separator and no grouping, because prices
     * are read back from the text: 1250.0 gives "1250", 99.5 gives "99.5", 12.345 gives "12.35".
     */
    fun formatNumber(number: Double): String {
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    /**
     * Rounds a decimal text to a whole number: "0.0" gives "0", "49.5" gives "50".
     */
    fun roundOff(number: String): String {
        return number.toDouble().roundToLong().toString()
    }

    fun hideKeyboard(context: Context?, view: View?) {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Starts the activity with each entry of data as a String extra and the given transition
     * animations (0 for none); finish closes the current one.
     */
    fun navigateActivitywithData(
        activity: Activity, finish: Boolean, destination: Class<*>, data: HashMap<String, String>,
        enterAnim: Int, exitAnim: Int
    ) {
        val intent = Intent(activity, destination)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        activity.startActivity(intent)
        activity.overridePendingTransition(enterAnim, exitAnim)
        if (finish) activity.finish()
    }

    fun navigateToWebView(activity: Activity, title: String, url: String?) {
        val intent = Intent(activity, StaticWebViewActivity::class.java)
        intent.putExtra("webViewTitle", title)
        intent.putExtra("webViewUrl", url)
        activity.startActivity(intent)
    }
}
