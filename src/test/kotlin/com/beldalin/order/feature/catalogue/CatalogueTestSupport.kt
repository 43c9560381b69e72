package com.beldalin.order.feature.catalogue

import android.content.Context
import android.os.Looper
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File
import java.time.Duration
import java.net.BindException
import java.io.InputStreamReader

/**
 * The stub server and the state the start screen leaves behind (warehouse, config, log-in),
 * made through the app's own interactors.
 */
object CatalogueTestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the stub server, optionally with products added to its seed. */
    fun startServer(edit: (JsonObject) -> Unit = {}): StubServer {
        val seed = JsonParser.parseReader(InputStreamReader(javaClass.classLoader!!.getResourceAsStream("stubs/server/seed.json"))).asJsonObject
        edit(seed)
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        // The port is the app's base URL; another run on this machine may hold it for a while.
        val end = System.currentTimeMillis() + 300000
        while (true) {
            try {
                return StubServer.start(StubServer.DEFAULT_PORT, file.path)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    /** Stops the server and closes the app's database, which outlives a test as a static. */
    fun endState(server: StubServer) {
        server.stop()
        AppDatabase.getAppDatabase(context)?.close()
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /** Warehouse 1 and the site config saved, as the loading screen leaves them. */
    fun startState() {
        // Robolectric creates a manifest's providers only when asked; Picasso needs its own at start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        org.robolectric.shadows.ShadowLog.stream = System.out
        PreferenceUtils.saveWarehouseId(1, context)
        var saved = false
        var error: Throwable? = null
        SplashInteractor().getConfigs()
            .flatMap { SplashInteractor().saveConfigResponseToDb(it, AppDatabase.getAppDatabase(context)).subscribeOn(Schedulers.io()) }
            .getSubscription()?.subscribe({ saved = true }, { error = it })
        waitFor("config") { saved || error != null }
        error?.let { throw it }
    }

    /** The seed user logged in, as the log-in sheet leaves it; answers the access token. */
    fun logIn(): String {
        var saved = ""
        var error: Throwable? = null
        val mainInteractor = MainInteractor()
        mainInteractor.doLogin(LoginRequest(username = "demo@example.com", password = "password123"))
            .flatMap { mainInteractor.saveloginResponseToDb(it, AppDatabase.getAppDatabase(context)).subscribeOn(Schedulers.io()) }
            .getSubscription()?.subscribe({
                PreferenceUtils.saveLoggedInStatus(context, true)
                saved = it.accessToken ?: ""
            }, { error = it })
        waitFor("log-in") { saved != "" || error != null }
        error?.let { throw it }
        return saved
    }
}
