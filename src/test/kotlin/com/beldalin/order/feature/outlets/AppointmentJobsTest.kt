/*
 * Drives the appointment screens with Robolectric against one stub server for the whole class, on
 * a 400 by 3000 dp screen so long lists lay out many rows. Before each test prepareDevice waits
 * out earlier background work and closes the database. A config with a currency is then saved, and
 * the outlet id is set to -1. Test data goes into Room through onIo on an io thread, and log-in
 * and booking go through the app's own interactors. The server's counts are read with plain HTTP.
 * The local waitUntil runs only the looper tasks already due. Where a delay must pass, tests move
 * the clock themselves with idleFor.
 */
package com.beldalin.order.feature.outlets

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDao
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.appointDateNDetails.AptPostActivity
import com.beldalin.order.feature.appointDateNDetails.AptPostInteractor
import com.beldalin.order.feature.appointmentCart.AppointmentCartActivity
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.appointmenthistory.AppointmentHistoryActivity
import com.beldalin.order.feature.confirmAppointment.ConfirmAppointmentActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.serviceCategory.ServiceCategoryActivity
import com.beldalin.order.feature.servicesFragmentDynamic.ServicesFragment
import com.beldalin.order.feature.shared.model.AptPostModel
import com.beldalin.order.feature.shared.model.request.AppointmentPostRequest
import com.beldalin.order.feature.shared.model.request.AptServiceRequest
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.feature.shared.model.response.StoreResponse
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/**
 * The appointment jobs (outlets, service categories, the appointment list, booking, history and detail) through their screens, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class AppointmentJobsTest {

    /**
     * The stub server is shared by every test in the class, started before the first and stopped
     * after the last.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks AppDatabase for its instance again; the instance is closed before
     * and after each test.
     */
    private val db get() = AppDatabase.getAppDatabase(app)!!

    @Before
    fun config() {
        // no database left open by an earlier test
        StartSupport.prepareDevice()
        // The screens read the currency from the stored site config.
        onIo { it.saveSiteConfigsToDb(ConfigResponse().apply { currency = "NRs" }) }
        // -1 is the outlet value these tests expect when the appointment list is tied to no
        // outlet, as after clearing it.
        PreferenceUtils.saveOutletId(app, -1)
    }

    @After
    fun closeDb() {
        // Closing here leaves the next test no open database from this one.
        AppDatabase.closeAppDatabase()
    }

    //region ============================= jobs

    @Test
    fun outletsLoadAndPagePastTheFirstTen() {
        val list = Robolectric.buildActivity(StoresActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcvOutlets)
        waitUntil { list.adapter!!.itemCount > 1 }
        // Scrolling to the last row asks for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // 12 rows means the next page was appended to the first, not put in its place.
        waitUntil { list.adapter!!.itemCount == 12 }                        // the header, then outlets 1 … 11
        // Room holds all 11 outlets after paging, so each page is added to what was stored.
        assertEquals(11, db.appDao()!!.getStoresFromDb().subscribeOn(Schedulers.io()).blockingGet().data!!.size)
    }

    @Test
    fun anotherOutletAsksBeforeItClearsTheAppointmentList() {
        // A service of outlet 1 is in the list and outlet 1 is saved, so picking another outlet
        // must ask first.
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        PreferenceUtils.saveOutletId(app, 1)
        val activity = Robolectric.buildActivity(StoresActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvOutlets)
        waitUntil { list.adapter!!.itemCount > 2 }
        // Position 0 is the header, so position 2 is the second outlet, which the started screen's
        // id (2) confirms.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.rllOutlet).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ServiceCategoryActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("storeLocatorId", 0))
        // Confirming clears the saved outlet as well as the list.
        assertEquals(-1, PreferenceUtils.getOutletId(app))
        assertTrue(cart().isEmpty())
    }

    @Test
    fun categoriesAreTabsAndServicesAreGroupedBySubCategory() {
        val activity = serviceCategories(storeId = 1)
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tblServiceCategories)
        // One tab for each service category, in the server's order.
        assertEquals(listOf("Hair", "Skin"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val rows = firstTab(activity).aptSubCatAndServicesRearranged
        // Each subcategory row is followed by its services, so two subcategories with three
        // services give five rows.
        assertEquals(listOf("aptSubcat", "aptServices", "aptServices", "aptSubcat", "aptServices"), rows.map { it.type })
        assertEquals("Haircut", rows[0].aptSubCategory!!.title)
    }

    @Test
    fun aServiceIsAddedChangedAndRemovedInTheAppointmentList() {
        val activity = serviceCategories(storeId = 1)
        val tab = firstTab(activity)
        // Index 1 is the first service, since row 0 is its subcategory.
        val service = tab.aptSubCatAndServicesRearranged[1].aptService!!
        // The fragment's add callback is called directly, as a row's button would.
        tab.onAptAddToCart(service, 1)
        // Adding the first service ties the list to that service's outlet.
        waitUntil { PreferenceUtils.getOutletId(app) == 1 }
        assertEquals(1, cart().single().quantity)
        waitUntil { activity.findViewById<View>(R.id.rllBottomSelectItems).visibility == View.VISIBLE }
        // The bottom bar shows the count of services in the list.
        assertEquals(app.getString(R.string.item_count, 1), activity.findViewById<TextView>(R.id.txvItemCount).text.toString())
        // The update and delete callbacks change the Room row in place, and removing the last one
        // hides the bar.
        tab.onAptUpdate(service, 3, 1)
        waitUntil { cart()[0].quantity == 3 }
        tab.onAptDelete(service, 1)
        waitUntil { cart().isEmpty() }
        waitUntil { activity.findViewById<View>(R.id.rllBottomSelectItems).visibility == View.GONE }
    }

    @Test
    fun theAppointmentListAsksToLogInThenGoesOnToBooking() {
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        val activity = Robolectric.buildActivity(AppointmentCartActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvMyOrder)
        waitUntil { list.adapter!!.itemCount == 1 }
        // As a guest, the button opens the log-in sheet instead of booking.
        activity.findViewById<View>(R.id.sflShimmerButton).performClick()
        val loginSheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.rllGuestLogin))
        waitUntil { loginSheet.state == BottomSheetBehavior.STATE_EXPANDED }
        logIn()
        // After logIn has stored the session, the same button starts booking at once.
        activity.findViewById<View>(R.id.sflShimmerButton).performClick()
        assertEquals(AptPostActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDateATimeAndTheProfileGoOnToTheConfirmation() {
        logIn()
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        val activity = Robolectric.buildActivity(AptPostActivity::class.java).setup().get()
        // The form fills the email from the stored login; the test waits for it before pressing
        // on.
        waitUntil { activity.findViewById<TextView>(R.id.edtEmail).text.toString() == "demo@example.com" }
        val next = activity.findViewById<View>(R.id.sflShimmerButtonApt)
        // With no date picked, the screen stops on a toast.
        next.performClick()
        assertEquals(app.getString(R.string.apt_date_reqd), ShadowToast.getTextOfLatestToast())
        // The calendar moves to next month, so the 15th is never a past day.
        activity.findViewById<View>(R.id.imvNext).performClick()            // a day of next month is never in the past
        val calendar = activity.findViewById<android.view.ViewGroup>(R.id.compactcalendar_view)
        (0 until calendar.childCount).map { calendar.getChildAt(it) as TextView }.first { it.text == "15" }.performClick()
        next.performClick()
        assertEquals(app.getString(R.string.apt_time_reqd), ShadowToast.getTextOfLatestToast())
        // With the seed's times, the third slot is expected to be 11:00.
        activity.findViewById<RecyclerView>(R.id.rcvTime).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.rllTime).performClick()
        next.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConfirmAppointmentActivity::class.java.name, started.component!!.className)
        // The picked date, time and profile go to the confirmation as one parcelable extra.
        val model = started.getParcelableExtra<AptPostModel>("aptPostModel")!!
        assertEquals("11:00:00", model.aptTime)
        assertEquals("demo@example.com", model.aptForEmail)
    }

    @Test
    fun confirmingBooksTheAppointmentAndEmptiesTheList() {
        logIn()
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        // The outlet's name on the confirmation comes from the stores stored in Room.
        onIo { it.saveStoresToDb(StoreResponse().apply { storePrimaryKey = 1; data = listOf(Outlet().apply { id = 1; title = "Durbar Marg Outlet" }) }) }
        PreferenceUtils.saveOutletId(app, 1)
        val intent = Intent(app, ConfirmAppointmentActivity::class.java).putExtra("aptPostModel",
            AptPostModel(tomorrow().toString(), "Demo User", "demo@example.com", "9800000001", "", "11:00:00", "Yourself"))
        val activity = Robolectric.buildActivity(ConfirmAppointmentActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.txvOutletName).text.toString() == "Durbar Marg Outlet" }
        waitUntil { activity.findViewById<RecyclerView>(R.id.rcvAptProducts).adapter!!.itemCount == 1 }
        activity.findViewById<View>(R.id.btnConfirmApt).performClick()
        // Booking shows the success view, then empties the list and clears the outlet.
        waitUntil { activity.findViewById<View>(R.id.rllAptPostSuccess).visibility == View.VISIBLE }
        assertTrue(cart().isEmpty())
        assertEquals(-1, PreferenceUtils.getOutletId(app))
    }

    @Test
    fun historyPagesKeepsTheLastRowAndWorksOffline() {
        val token = logIn()
        // Eleven bookings fill more than one page.
        repeat(11) { book(token) }
        val list = Robolectric.buildActivity(AppointmentHistoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcvAPtHistory)
        waitUntil { list.adapter!!.itemCount >= 10 }
        val firstPage = list.adapter!!.itemCount
        list.scrollToPosition(firstPage - 1)
        // Advances the clock by 1.6 s so a load-more posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val all = countOnServer(token)
        // The server's count over all pages must equal the list's row count.
        waitUntil { list.adapter!!.itemCount == all }                      // every appointment, no footer, none dropped
        // With no active network, a new history screen must still fill its first page from Room.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(AppointmentHistoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcvAPtHistory)
        waitUntil { offline.adapter!!.itemCount >= 10 }                    // page 1 from Room
    }

    @Test
    fun anAppointmentShowsItsOutletAndGroupedServices() {
        val id = book(logIn())
        val activity = Robolectric.buildActivity(AppointmentDetailActivity::class.java,
            Intent(app, AppointmentDetailActivity::class.java).putExtra("aptId", id)).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.txvOutletNameTop).text.toString() == "Durbar Marg Outlet" }
        // Two rows: the subcategory header, then its one service.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rcvOrderItems).adapter!!.itemCount)   // "Haircut", then the service
    }

    //endregion

    //region ============================= rules

    @Test
    fun bookingForSomeoneElseStartsFromEmptyFieldsAndNeedsTheirName() {
        logIn()
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        val activity = Robolectric.buildActivity(AptPostActivity::class.java).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.edtEmail).text.isNotEmpty() }
        // Switching to someone else clears the prefilled profile fields.
        activity.findViewById<View>(R.id.rdbOther).performClick()
        assertEquals("", activity.findViewById<TextView>(R.id.edtEmail).text.toString())
        activity.findViewById<View>(R.id.sflShimmerButtonApt).performClick()
        // The next tap needs a full name for the other person.
        assertEquals(app.getString(R.string.full_name_reqd), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bookingOpensWithItsTimesAndMonthInAChineseLocale() {
        val old = Locale.getDefault()
        // The default locale is changed for the JVM, and the finally block puts it back so later
        // tests keep their own.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        try {
            logIn()
            onIo { it.insertAppointmentService(service(1, storeId = 1)) }
            val activity = Robolectric.buildActivity(AptPostActivity::class.java).setup().get()
            // Under this locale the time list must still have slots and the month label text.
            assertTrue(activity.findViewById<RecyclerView>(R.id.rcvTime).adapter!!.itemCount > 0)
            assertTrue(activity.findViewById<TextView>(R.id.txvMonthAndYear).text.isNotEmpty())
        } finally {
            Locale.setDefault(old)
        }
    }

    @Test
    fun plusAndMinusOnTwoRowsWithinASecondStoreBothQuantities() {
        onIo { it.insertAppointmentService(service(1, storeId = 1)) }
        onIo { it.insertAppointmentService(service(2, storeId = 1)) }
        val list = Robolectric.buildActivity(AppointmentCartActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcvMyOrder)
        waitUntil { list.adapter!!.itemCount == 2 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imvPlus).performClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imvPlus).performClick()
        // Advances the clock by 1.1 s, past the delay before the quantities are stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Both rows must reach 2, so a tap on one row must not cancel the other's.
        waitUntil { cart().map { it.quantity } == listOf(2, 2) }
        (0..1).forEach { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.imvMinus).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        waitUntil { cart().map { it.quantity } == listOf(1, 1) }
    }

    @Test
    fun offlineTheServicesScreenSaysSoAndClosesOnOk() {
        // No active network before the screen opens, so it shows its dialog at once.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(ServiceCategoryActivity::class.java,
            Intent(app, ServiceCategoryActivity::class.java).putExtra("storeLocatorId", 1)).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { controller.get().isFinishing }
    }

    //endregion

    //region ============================= helpers

    private fun serviceCategories(storeId: Int): ServiceCategoryActivity {
        val activity = Robolectric.buildActivity(ServiceCategoryActivity::class.java,
            Intent(app, ServiceCategoryActivity::class.java).putExtra("storeLocatorId", storeId)).setup().get()
        // Waits first for the tabs, then for the first category's fragment to have its rows.
        waitUntil { activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tblServiceCategories).tabCount > 0 }
        waitUntil { firstTabOrNull(activity)?.aptSubCatAndServicesRearranged?.isNotEmpty() == true }
        return activity
    }

    private fun firstTabOrNull(activity: Activity) =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ServicesFragment>().firstOrNull { it.servicesCategoryId == 1 }

    private fun firstTab(activity: Activity) = firstTabOrNull(activity)!!

    /**
     * A list entry of one 500.0 service at the given outlet.
     */
    private fun service(id: Int, storeId: Int) = AppointmentServices().apply {
        this.id = id; title = "Men's haircut"; price = 500.0; quantity = 1; this.storeId = storeId
    }

    /**
     * Every appointment service in Room, read on an io thread and waited for.
     */
    private fun cart() = db.appDao()!!.getAllAppointServicesInCart().subscribeOn(Schedulers.io()).blockingGet()

    /** Room refuses the main thread: the test's own reads and writes run on another. */
    private fun onIo(block: (AppDao) -> Unit) = Completable.fromAction { block(db.appDao()!!) }.subscribeOn(Schedulers.io()).blockingAwait()

    /** Logs the seed user in through the app's own log-in and keeps the login in Room; gives "Bearer …". */
    private fun logIn(): String {
        val login = await(MainInteractor().doLogin(LoginRequest(username = "demo@example.com", password = "password123")))
        // The save runs on an io thread because Room refuses the main thread.
        await(MainInteractor().saveloginResponseToDb(login, db).subscribeOn(Schedulers.io()))
        PreferenceUtils.saveLoggedInStatus(app, true)
        return "Bearer ${login.accessToken}"
    }

    /** Books one haircut at outlet 1 through the app's own interactor; gives the new appointment's id. */
    private fun book(token: String): Int {
        // The date string takes tomorrow's date with a fixed 11:00:00, since that part of the
        // pattern is literal text.
        await(AptPostInteractor().postAppointment(token, AppointmentPostRequest("Demo User", "9800000001", "demo@example.com",
            SimpleDateFormat("yyyy-MM-dd 11:00:00", Locale.ENGLISH).format(tomorrow()), null, 1, "", 500.0,
            listOf(AptServiceRequest(1, "1", 3, "Cash on Delivery")))))
        // Gives the first entry of history page 1, which is the new booking only when the server
        // lists the latest first.
        return get("user/appointment/history?page=1", token).getAsJsonArray("data")[0].asJsonObject["id"].asInt
    }

    private fun get(path: String, token: String? = null): JsonObject {
        // A plain connection with no Warehouse-Id header and an Authorization header only when a
        // token is given; the body is parsed as one JSON object.
        val connection = java.net.URL("http://127.0.0.1:${StubServer.DEFAULT_PORT}/api/v1/$path").openConnection()
        token?.let { connection.setRequestProperty("Authorization", it) }
        return JsonParser.parseString(connection.getInputStream().reader().readText()).asJsonObject
    }

    private fun countOnServer(token: String): Int {
        var count = 0
        var page = 1
        // The do-while reads page 1 even when totalPages is 0. With totalPages 2, it reads page 1,
        // checks 1 < 2 and reads page 2, then 2 < 2 ends it, so 2 pages are read.
        do {
            val json = get("user/appointment/history?page=$page", token)
            count += json.getAsJsonArray("data").size()
        } while (page++ < json["meta"].asJsonObject["pagination"].asJsonObject["totalPages"].asInt)
        return count
    }

    /**
     * Now plus one calendar day, keeping the time of day.
     */
    private fun tomorrow() = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time

    private fun <T> await(single: Single<T>): T {
        var result: T? = null
        var error: Throwable? = null
        // No scheduler is set here; answers posted to the main looper run inside waitUntil's idle
        // calls.
        single.subscribe({ result = it }, { error = it })
        waitUntil { result != null || error != null }
        error?.let { throw it }
        return result!!
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // idle() runs only the tasks already due and does not move the clock, so delayed posts
            // need an explicit idleFor.
            shadowOf(Looper.getMainLooper()).idle()
            // After 10 s this throws IllegalStateException with "timed out"; the condition is
            // checked before each idle.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    //endregion
}
