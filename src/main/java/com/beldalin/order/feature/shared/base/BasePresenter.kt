package com.beldalin.order.feature.shared.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

open class BasePresenter<V : BaseView> : MvpBasePresenter<V>() {

    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * The site configs saved in Room (tableSiteConfigs). Without a database the Single fails.
     */
    fun getConfigsFromDb(appDatabase: AppDatabase?): Single<ConfigResponse> {
        return appDatabase?.appDao()?.getSiteConfigsFromDb() ?: Single.error(Throwable("Something went wrong."))
    }

    /**
     * The text to show for an error message: when the server could not be reached (no host, no
     * connection, a broken read or a time-out) the connection message, for an empty message the
     * usual fallback, else the message as it is.
     */
    fun showErrorMsgs(message: String): String {
        val lower = message.lowercase(Locale.getDefault())
        val context = view as? Context ?: (view as? Fragment)?.context
        return when {
            context != null && listOf("unable to resolve host", "failed to connect", "read error", "timeout", "timed out")
                .any { lower.contains(it) } -> context.getString(R.string.error_connection)
            message.isBlank() -> "Something went wrong."
            else -> message
        }
    }

    /** The Authorization value: "Bearer " and the token, or empty for a guest's empty token. */
    fun bearer(token: String) = if (token != "") "Bearer $token" else ""

    /**
     * A product screen's failed call: an expired session goes to [sessionExpired], a closed city
     * (400) drops the cart number and reloads the app with its message through [reload], as does a
     * cart of another warehouse; anything else is a toast.
     */
    fun handleCartError(error: Throwable, view: V, context: Context?, reload: (String) -> Unit,
                        sessionExpired: () -> Unit = view::clearAllDataAndRelaodApp) {
        val message = error.localizedMessage ?: ""
        when {
            message == "Session Expired! Please login to continue." -> sessionExpired()
            message.contains("400") -> {
                PreferenceUtils.saveCartNumberToPreference(context, "")
                reload(message.substringBefore("400"))
            }
            message == "warehouse change" -> reload("Your cart is in different warehouse.")
            else -> view.showToast(showErrorMsgs(message))
        }
    }

    fun showMessagePop(message: String?) {
        ifViewAttached { it.showMessagePop(message) }
    }

    fun <T> getSubscription(single: Single<T>?): Single<T>? = single.getSubscription()
}
