package com.beldalin.order.feature.catalogue

import android.content.Context
import android.os.Looper
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.order.CartFixture
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.InputStreamReader
import java.time.Duration

/**
 * The stub server and the state the start screen leaves behind (device, warehouse, config, log-in),
 * through the start and cart tests' helpers.
 */
object CatalogueTestSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the stub server, with the seed as [edit] leaves it. */
    fun startServer(edit: ((JsonObject) -> Unit)? = null): StubServer = StartSupport.startServer(edit?.let {
        JsonParser.parseReader(InputStreamReader(javaClass.classLoader!!.getResourceAsStream("stubs/server/seed.json"))).asJsonObject.also(it)
    })

    /** Stops the server, lets the screens' last requests fail and end, and closes this test's database. */
    fun endState(server: StubServer) {
        server.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(500)
        AppDatabase.closeAppDatabase()
    }

    fun waitFor(what: String, condition: () -> Boolean) = CartFixture.waitUntil(15000, condition)

    /** The device, warehouse 1 and the site config saved, as the loading screen leaves them. */
    fun startState() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        StartSupport.prepareDevice()
        PreferenceUtils.saveWarehouseId(1, context)
        CartFixture.storeConfig(context)
    }

    /** The seed user logged in, as the log-in sheet leaves it; answers the access token. */
    fun logIn(): String = CartFixture.logIn(context).removePrefix("Bearer ")
}
