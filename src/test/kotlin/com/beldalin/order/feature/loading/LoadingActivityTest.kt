/*
 * Runs the launcher's start under Robolectric against one stub server shared by the class, and
 * checks what it leaves behind: the screen it opens next, the saved warehouse and flags, the data
 * kept in the Room database, and the device registration on the realtime database and on the
 * server. runLoading returns the loading activity and the intent it started. Before calling it,
 * each test sets up preferences, a log-in or a last known location, which decide the path the
 * start takes.
 */
package com.beldalin.order.feature.loading

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.loading.StartSupport.runLoading
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's jobs (cold start, the cart flush for a changed warehouse, the logged-in start, the first launch's closest warehouse) and the device registration, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {

    /**
     * One server serves every test in the class; the requests it received are read back through
     * StartSupport.received.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The DAO is looked up on each access, from the database as it is then open.
     */
    private val dao get() = AppDatabase.getAppDatabase(app)!!.appDao()!!

    @Test
    fun coldStartLoadsTheDataThenOpensMain() {
        val (loading, next) = runLoading()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(loading.isFinishing)
        // the first warehouse of the config is chosen, its products are kept for offline use
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Kathmandu", PreferenceUtils.getWarehouseTitleFromPref(app))
        assertEquals(2, PreferenceUtils.getWarehouseCount(app))
        // The queries run on the io scheduler, and blockingGet holds the test until each answers.
        assertTrue(dao.getAllProductsFromDB().subscribeOn(Schedulers.io()).blockingGet().data!!.isNotEmpty())
        assertEquals("NRs", dao.getSiteConfigsFromDb().subscribeOn(Schedulers.io()).blockingGet().currency)
        // the device is registered in the realtime database and on the server
        assertTrue(FirebaseDatabase.getInstance().values.keys.any { it.contains("BeldaLin/Users/") })
        // The device must also have reached the server's device endpoint.
        assertTrue(StartSupport.received(stub.server, "device").isNotEmpty())
        // the steps are logged as screen events
        assertTrue(EventLogs.getInstance().getCreateEvent(loading).events.any { it.endsWith("|Splash Screen|View Cart") })
    }

    @Test
    fun pendingFlushStartsInTheChosenWarehouse() {
        PreferenceUtils.saveWarehouseId(1, app)
        PreferenceUtils.saveToFlushCart(app, true)
        // A pending flush toward warehouse 2, while warehouse 1 is saved.
        PreferenceUtils.saveToFlushWarehouseId(app, 2)
        val (_, next) = runLoading()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The flag is cleared once the flush is done, so a later start does not flush again.
        assertFalse(PreferenceUtils.getToFlushCart(app))
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Pokhara", PreferenceUtils.getWarehouseTitleFromPref(app))
    }

    @Test
    fun loggedInStartFetchesTheProfileAndKeepsTheCart() {
        // Logging in before the start makes it take the logged-in path.
        StartSupport.logIn()
        val (_, next) = runLoading()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(1, PreferenceUtils.getUserId(app))
        assertTrue(dao.getCartResponseFromDb().subscribeOn(Schedulers.io()).blockingGet().cartNumber!!.isNotEmpty())
        // At least one device request must carry user id 1, the seed user.
        assertTrue(StartSupport.received(stub.server, "device").any { it.get("user_id")?.asInt == 1 })
    }

    private fun locatedInPokhara() {
        // The fine location permission is granted, and a GPS fix at 28.2, 83.98 is set as the last
        // known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val pokhara = Location(LocationManager.GPS_PROVIDER).apply { latitude = 28.2; longitude = 83.98 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, pokhara)
    }

    @Test
    fun firstLaunchPicksTheClosestWarehouse() {
        locatedInPokhara()
        val (_, next) = runLoading()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The first-launch flag is cleared after the closest warehouse is picked.
        assertFalse(PreferenceUtils.getIsFirstLaunch(app))
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        assertEquals("Pokhara", PreferenceUtils.getWarehouseTitleFromPref(app))
    }

    @Test
    fun aLaterStartWithTheLocationKeepsTheChosenCity() {
        // The first start has no location, so warehouse 1 is chosen; the second start, with the
        // location set, must keep it.
        runLoading()
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(app))
        locatedInPokhara()
        runLoading()
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(app))
    }
}
