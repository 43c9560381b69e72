package com.beldalin.order.feature.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.repository.BaseRepository
import com.beldalin.order.feature.shared.repository.MainRepository
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonParser
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.beldalin.order.feature.loading.StartSupport
import stubs.server.StubServer

/**
 * A fresh stub server from the seed for each test, the seed user's log-in and the site config
 * stored as the start sequence stores them, and waits on the main looper for the server's answers.
 */
abstract class AccountTestBase {
    var server: StubServer? = null
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // the manifest's providers (Picasso.get() needs its own), and no database left open by an earlier test
        StartSupport.prepareDevice()
        server = StartSupport.startServer()
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * The repositories answer on the main looper, so their result is awaited while it runs.
     */
    fun <T> await(single: Single<T>): TestObserver<T> {
        val observer = single.test()
        waitFor("an answer") { observer.valueCount() + observer.errorCount() > 0 }
        return observer
    }

    fun doLogin(user: String, password: String) = await(MainRepository().doLogin(LoginRequest(username = user, password = password)))

    fun logIn(user: String = "demo@example.com", password: String = "password123", edit: (ConfigResponse) -> Unit = {}) {
        val login = doLogin(user, password).values()[0]
        MainRepository().saveLoginResponseToDb(login, AppDatabase.getAppDatabase(app)).subscribeOn(Schedulers.io()).blockingGet()
        PreferenceUtils.saveLoggedInStatus(app, true)
        storeConfig(edit)
    }

    /**
     * Places an order of the seed user (2 kg of rice, the seed address, the first payment method) as
     * the checkout does it, and returns its id.
     */
    fun placeOrder(): Int {
        val client = OkHttpClient()
        val base = app.getString(com.beldalin.order.R.string.base_url)
        val token = "Bearer " + doLogin("demo@example.com", "password123").values()[0].accessToken
        fun call(request: Request.Builder) = JsonParser.parseString(client.newCall(request.header("Authorization", token).build()).execute().body!!.string()).asJsonObject
        call(Request.Builder().url(base + "cart-product").post("""{"productId": 1, "quantity": 2}""".toRequestBody("application/json".toMediaType())))
        val address = call(Request.Builder().url(base + "delivery-address")).getAsJsonArray("data")[0].asJsonObject.get("id").asString
        return call(Request.Builder().url(base + "cart/checkout").delete().header("DeliveryId", address).header("PaymentMethodId", "1"))
            .getAsJsonObject("data").get("id").asInt
    }

    fun storeConfig(edit: (ConfigResponse) -> Unit = {}) {
        val config = BaseRepository().apiService!!.getConfig().subscribeOn(Schedulers.io()).blockingGet().body()!!.data!!.apply(edit)
        io.reactivex.Completable.fromAction { AppDatabase.getAppDatabase(app)?.appDao()?.saveSiteConfigsToDb(config) }
            .subscribeOn(Schedulers.io()).blockingAwait()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("waited for $what; dialog: ${dialogMessage()}; toast: ${ShadowToast.getTextOfLatestToast()}", condition())
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun dialogMessage(): String? = latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun waitForDialog(message: String) = waitFor("dialog \"$message\"") { dialogMessage() == message }

    fun clickDialogOk() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
