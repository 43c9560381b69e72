package com.beldalin.order.database.room

import androidx.room.EmptyResultSetException
import androidx.room.Room
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ClosingMessage
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.SelectedUnit
import com.beldalin.order.feature.shared.model.response.Warehouse
import com.beldalin.order.feature.splash.SplashInteractor
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * JUnit builds a new class instance for each test, so each test gets its own empty database.
     * allowMainThreadQueries lets DAO calls and blockingGet run directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * The !! makes a null DAO fail when the class is constructed rather than inside each test.
     */
    private val dao = db.appDao()!!

    /**
     * Closes only this in-memory database, not the shared instance the first test obtains from
     * getAppDatabase.
     */
    @After
    fun close() = db.close()

    @Test
    fun aSaveThatStartsAfterARepositorysCloseOnAnotherThreadStillSaves() {
        val app = RuntimeEnvironment.getApplication()
        // the instance a screen holds (view.appDatabase): a repository saves through it and closes it on one thread
        val shared = AppDatabase.getAppDatabase(app)
        // blockingGet waits for the first save to end before the second begins, fixing the order
        // as NRs, then Rs.
        SplashInteractor().saveConfigResponseToDb(ConfigResponse().apply { currency = "NRs" }, shared).subscribeOn(Schedulers.newThread()).blockingGet()
        // the screen's next save through the same instance starts on another thread
        SplashInteractor().saveConfigResponseToDb(ConfigResponse().apply { currency = "Rs" }, shared).subscribeOn(Schedulers.newThread()).blockingGet()
        // Reads through a freshly fetched getAppDatabase instance, so the check is on what was
        // stored and not only on the object the saves used.
        assertEquals("Rs", AppDatabase.getAppDatabase(app)!!.appDao()!!.getSiteConfigsFromDb().subscribeOn(Schedulers.newThread()).blockingGet().currency)
    }

    @Test
    fun usesTheHandKeptSchema() {
        // Room loads its implementation class by the database class's name plus _Impl, so this
        // pins which class is actually in use.
        assertEquals("com.beldalin.order.database.room.AppDatabase_Impl", db.javaClass.name)
        // The hand-kept AppDatabase_Impl creates this table key first; Room's own output would
        // follow the entity's field order (code first).
        db.openHelper.readableDatabase.query("PRAGMA table_info(tableAppointmentHistory)").use {
            it.moveToFirst()
            assertEquals("aptHistoryPrimaryKey", it.getString(it.getColumnIndexOrThrow("name")))
        }
    }

    @Test
    fun configRowRoundTripKeepsOneCopy() {
        // Before any save the read emits nothing and fails. single() also fails the test if more
        // than one error arrives.
        assertTrue(dao.getSiteConfigsFromDb().test().errors().single() is EmptyResultSetException)
        val config = ConfigResponse().apply {
            currency = "NRs"
            minimumPrice = 200
            contactlessDelivery = true
            warehouse = listOf(Warehouse().apply { id = 2; title = "Pokhara" })
            // The nested list and object are checked after the read, so they must survive being
            // stored with the single config row.
            closingMessage = ClosingMessage().apply { title = "Closed"; images = listOf("/closed.png") }
        }
        dao.saveSiteConfigsToDb(config)
        // The same object is saved again with only the currency changed. The count below shows the
        // second save replaced the row rather than adding one.
        dao.saveSiteConfigsToDb(config.apply { currency = "Rs" })

        val read = dao.getSiteConfigsFromDb().blockingGet()
        assertEquals("Rs", read.currency)
        assertEquals(200, read.minimumPrice)
        assertEquals(true, read.contactlessDelivery)
        assertEquals("Pokhara", read.warehouse?.single()?.title)
        assertEquals(listOf("/closed.png"), read.closingMessage?.images)
        // Counts rows through the open helper, bypassing the DAO, to prove there is still one
        // config row after two saves.
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM tableSiteConfigs").use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
    }

    @Test
    fun cartRowRoundTripAndDeleteByCartNumber() {
        val cart = CartResponse().apply {
            id = 7
            cartNumber = "C-7"
            total = 450.0
            cartProducts = listOf(CartProduct().apply {
                id = 70
                quantity = 3
                product = Products().apply { id = 5; title = "Tea" }
                selectedUnit = SelectedUnit().apply { id = "51"; stock = 9 }
            })
        }
        dao.saveCartResponseToDb(cart)

        val read = dao.getCartResponseFromDb().blockingGet()
        assertEquals("C-7", read.cartNumber)
        // A delta of 0.0 demands the exact stored double.
        assertEquals(450.0, read.total!!, 0.0)
        val line = read.cartProducts!!.single()
        assertEquals(3, line.quantity)
        assertEquals("Tea", line.product?.title)
        // cartQuantity is never set in this test, yet it is expected to read back as an empty
        // string, not null.
        assertEquals("", line.product?.cartQuantity)
        assertEquals("51", line.selectedUnit?.id)

        // The delete is keyed by the cart number "C-7", not by the id 7.
        dao.delete("C-7")
        assertTrue(dao.getCartResponseFromDb().test().errors().single() is EmptyResultSetException)
    }
}
