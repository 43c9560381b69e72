/*
 * Checks the exact messages the repositories return when the stub server refuses a request, and
 * how the cart behaves across warehouses. Each test gets a token through bearer and runs
 * repository Singles through await, which idles the main looper until a value or an error arrives
 * or ten seconds pass. The stub server is shared by the whole class, so cart contents can carry
 * over from one test to the next.
 */
package com.beldalin.order.network

import android.os.Looper
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.feature.shared.repository.CheckoutRepository
import com.beldalin.order.feature.shared.repository.MainRepository
import com.beldalin.order.feature.shared.repository.OrderRepository
import com.beldalin.order.feature.shared.repository.ProductsRepository
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The server's refusals that the app's callers match on, read through the app's own repositories. */
@RunWith(RobolectricTestRunner::class)
class ServerErrorsTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A timeout returns the observer with nothing in it, so assertions on it then fail.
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

    /**
     * Prefixes the access token with "Bearer "; values()[0] throws if the login produced no value.
     */
    private fun bearer(password: String = "password123") =
        "Bearer " + await(MainRepository().doLogin(LoginRequest(username = "demo@example.com", password = password))).values()[0].accessToken

    @Test
    fun refusalsComeBackAsTheServersMessage() {
        await(MainRepository().doLogin(LoginRequest(username = "demo@example.com", password = "wrong")))
            .assertError { it.message == "The user credentials were incorrect." }
        val token = bearer()
        // Black Lentils (unit 401) has no stock
        await(ProductsRepository().addItemToCart(token, 1, null, mapOf("productId" to 4, "unitPriceId" to 401, "quantity" to "1", "note" to "")))
            .assertError { it.message == "Black Lentils is out of stock." }
        // the cart is empty here whichever test ran first, and ConfirmCartErrorHandler matches this text exactly
        await(CheckoutRepository().confirmCart(token, "1", "1", "", "")).assertError { it.message == "Cart is empty" }
    }

    @Test
    fun aCartWithItemsInAnotherWarehouseIsAWarehouseChange() {
        val token = bearer()
        val orders = OrderRepository()
        // Reading warehouse 1's cart must succeed before an item goes in.
        await(orders.getCartFromApi(token, 1, app)).assertNoErrors()
        // One piece of product 1, unit 101, added to warehouse 1's cart.
        await(ProductsRepository().addItemToCart(token, 1, null, mapOf("productId" to 1, "unitPriceId" to 101, "quantity" to "1", "note" to "")))
            .assertNoErrors()
        // read from Pokhara, the cart is still Kathmandu's: the app goes back to that warehouse
        await(orders.getCartFromApi(token, 2, app)).assertError { it.message == "warehouse change" }
        assertEquals(1, PreferenceUtils.getWarehouseIdFromPref(app))
        // a flush empties it into the chosen warehouse
        await(orders.getCartFromApi(token, 2, app, true)).assertError { it.message == "warehouse change" }
        // Even with flush the call ends in the same error, but the stored warehouse is now 2.
        assertEquals(2, PreferenceUtils.getWarehouseIdFromPref(app))
        // A plain read of warehouse 2 now succeeds and returns no products.
        assertEquals(0, await(orders.getCartFromApi(token, 2, app)).values()[0].cartProducts?.size)
    }
}
