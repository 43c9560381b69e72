package com.beldalin.order.feature.order

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.BindException
import java.time.Duration

/**
 * What the cart and checkout tests share: waiting for the app's Rx chains on the main looper, the
 * seed user's log-in through the app's own classes, and cart lines put on the stub server.
 */
object CartFixture {
    private val http = OkHttpClient()

    /**
     * The stub server on the app's port (other runs on this machine may hold the port for a while),
     * and what a phone has: Picasso's manifest provider, which Robolectric does not create by itself,
     * and a device id, which the push registration sends.
     */
    fun startServer(): StubServer {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        val end = System.currentTimeMillis() + 300000
        while (true) {
            try {
                return StubServer.start(18080)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError(
                "not reached in time; last toast: " + ShadowToast.getTextOfLatestToast() +
                    "; last dialog: " + (ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message })
            )
            // the fake clock follows the real wait, so delayed posts (the cart's one-second debounce) run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun <T> await(single: Single<T>): T {
        var value: T? = null
        var error: Throwable? = null
        single.subscribeOn(Schedulers.io()).subscribe({ value = it }, { error = it })
        waitUntil { value != null || error != null }
        error?.let { throw it }
        return value!!
    }

    /** Stores the server's config in Room, as the start sequence does before any cart screen opens. */
    fun storeConfig(context: Context) {
        val config = await(SplashInteractor().getConfigs())
        await(SplashInteractor().saveConfigResponseToDb(config, AppDatabase.getAppDatabase(context)))
    }

    /** Logs demo@example.com in as the app does (token row in Room, logged-in pref); returns the header. */
    fun logIn(context: Context): String {
        val login = await(MainInteractor().doLogin(LoginRequest(username = "demo@example.com", password = "password123")))
        await(MainInteractor().saveloginResponseToDb(login, AppDatabase.getAppDatabase(context)))
        PreferenceUtils.saveLoggedInStatus(context, true)
        PreferenceUtils.saveWarehouseId(1, context)
        return "Bearer ${login.accessToken}"
    }

    /** Adds a line on the server: to the user's cart with a token, else to the guest cart saved in the prefs. */
    fun addToCart(context: Context, auth: String?, productId: Int, unitId: Int, quantity: Int) {
        PreferenceUtils.saveWarehouseId(1, context)
        if (auth == null && PreferenceUtils.getCartNumberFromPreference(context).isNullOrEmpty()) {
            val number = call("GET", "cart", null, null, null).getAsJsonObject("data").get("cartNumber").asString
            PreferenceUtils.saveCartNumberToPreference(context, number)
        }
        call("POST", "cart-product", auth, PreferenceUtils.getCartNumberFromPreference(context),
            """{"productId":$productId,"unitPriceId":$unitId,"quantity":$quantity,"note":"test"}""")
    }

    fun call(method: String, path: String, auth: String?, cartNumber: String?, json: String?): JsonObject {
        val request = Request.Builder().url("http://127.0.0.1:18080/api/v1/$path").header("Warehouse-Id", "1")
            .method(method, json?.toRequestBody("application/json".toMediaType()))
        auth?.let { request.header("Authorization", it) }
        cartNumber?.let { request.header("Cart-Number", it) }
        http.newCall(request.build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            return if (text.isEmpty()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }
    }
}
