/*
 * Exercises MainRepository's token handling and OrderRepository's error texts against a stub
 * server seeded from seed.json plus two extra warehouses. Each token test logs in through doLogin,
 * stores the returned row with saveLoginResponseToDb and sets the logged-in flag, then calls
 * getToken and checks both its result and the flag. await drives each Single by idling the main
 * looper while it polls for a value or an error.
 */
package com.beldalin.order.feature.shared.repository

import android.app.Activity
import android.os.Looper
import android.view.View
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.response.LoginResponse
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.InputStreamReader

/** The session token rule and the error texts callers match on, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    companion object {
        /** The seed plus warehouse 3, closed, and warehouse 4, whose broken threshold makes the server fail. */
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule(
            JsonParser.parseReader(InputStreamReader(StubServer::class.java.classLoader!!.getResourceAsStream("stubs/server/seed.json"))).asJsonObject.apply {
                // The seed's own warehouses stay; these two rows are appended to its array before
                // the object is handed to the rule.
                getAsJsonArray("warehouses").add(JsonParser.parseString("""{"id": 3, "title": "Closed", "active": false}"""))
                getAsJsonArray("warehouses").add(JsonParser.parseString("""{"id": 4, "title": "Broken", "active": true, "freeDeliveryAbove": "x"}"""))
            })
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val repository = MainRepository()

    /**
     * Polls for up to ten seconds, idling the main looper each round; on timeout the observer
     * comes back empty and the caller's assertions fail.
     */
    private fun <T> await(single: Single<T>): TestObserver<T> {
        val observer = single.test()
        val end = System.currentTimeMillis() + 10_000
        while (observer.valueCount() + observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return observer
    }

    private fun storeLogin(row: LoginResponse) {
        // blockingGet makes the database write finish before the test goes on.
        repository.saveLoginResponseToDb(row, AppDatabase.getAppDatabase(app)).subscribeOn(Schedulers.io()).blockingGet()
        PreferenceUtils.saveLoggedInStatus(app, true)
    }

    private fun getToken(): TestObserver<String> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A fresh activity and a detached View fill the UI arguments that getToken takes.
        return await(repository.getToken(AppDatabase.getAppDatabase(app), app, EventLogs.getInstance(), activity, View(activity), ""))
    }

    private fun login() = await(repository.doLogin(LoginRequest(username = "demo@example.com", password = "password123"))).values()[0]

    @Test
    fun validTokenIsReturnedAsStored() {
        val login = login()
        storeLogin(login)
        getToken().assertValue(login.accessToken)
    }

    @Test
    fun expiredTokenIsRefreshed() {
        val login = login()
        // An issue time of 0 makes the stored token count as expired, so getToken has to refresh
        // it.
        storeLogin(login.copy(issuedTime = 0))
        val token = getToken().values()[0]
        assertNotEquals(login.accessToken, token)
        assertEquals(true, PreferenceUtils.getLoggedInStatus(app))
        // the refreshed row is valid, so the next call returns it as is
        getToken().assertValue(token)
    }

    @Test
    fun failedRefreshEndsTheSession() {
        // Expired and carrying a refresh token the stub refuses, so the refresh itself fails.
        storeLogin(login().copy(issuedTime = 0, refreshToken = "revoked"))
        getToken().assertError { it.message == "Session Expired! Please login to continue." }
        // The failure also clears the logged-in flag that storeLogin set.
        assertEquals(false, PreferenceUtils.getLoggedInStatus(app))
    }

    @Test
    fun errorTextsCallersMatchOn() {
        val orders = OrderRepository()
        // An unusable bearer yields the same text that getToken gives for a failed refresh.
        await(orders.getCartFromApi("Bearer expired", 1, app)).assertError { it.message == "Session Expired! Please login to continue." }
        // Empty token with warehouse 4, whose non-numeric freeDeliveryAbove makes the stub fail.
        await(orders.getCartFromApi("", 4, app)).assertError { it.message == "Error in Server" }
        // error code 100 (a closed warehouse) appends "400"
        await(orders.getCartFromApi("", 3, app)).assertError { it.message == "Closed is currently closed.400" }
    }
}
