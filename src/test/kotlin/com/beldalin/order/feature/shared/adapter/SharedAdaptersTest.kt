/*
 * Checks the quantity buttons of ProductsAdapter and CartAdapter by clicking them inside a
 * RecyclerView owned by a bare AppCompatActivity. Both adapters report through one
 * OnCartUpdateListener, which records position, new quantity and previous quantity in updates, so
 * the assertions compare whole call sequences. Rows exist only after lay measures and lays out the
 * list, and after a click the cart test lays out again and idles the main looper before checking.
 * Refused increases show the stock message as a toast.
 */
package com.beldalin.order.feature.shared.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.CartProductClickListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.CartReArrangedModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.SelectedUnit
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.squareup.picasso.PicassoProvider
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The + and - rules of the product and cart rows that the catalogue and cart jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class SharedAdaptersTest {

    // Robolectric creates no manifest provider by itself, and Picasso.get() needs its own
    private val picasso = Robolectric.setupContentProvider(PicassoProvider::class.java)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Stock is left out of each record, so the assertions see only position, quantity and previous
     * quantity.
     */
    private val updates = mutableListOf<List<Int>>()
    private val updateListener = object : OnCartUpdateListener {
        override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
            updates.add(listOf(position, quantity, previousQuantity))
        }
    }

    /**
     * The list is never attached to a window, so nothing lays it out except lay.
     */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        return list.also { lay(it) }
    }

    // a frame: rows changed since the last one are bound again
    private fun lay(list: RecyclerView) {
        // A tall exact size, so both test rows are laid out and have view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /**
     * Built through Gson JSON so cartQuantity stays a string, and a null stock or alwaysAvailable
     * becomes a JSON null.
     */
    private fun product(quantity: String, stock: Int?, alwaysAvailable: Boolean?) = Gson().fromJson(
        """{"id":1,"title":"Rice","cartQuantity":"$quantity","unitPrice":[{"stock":$stock,"alwaysAvailable":$alwaysAvailable,"sellingPrice":220.0}]}""",
        Products::class.java
    )

    @Test
    fun productPlusAddsOneUpToStockAndAlwaysAvailableHasNoLimit() {
        // Row 0 has stock 0 but alwaysAvailable true; row 1 already holds its whole stock of 2.
        val products = mutableListOf(product("2", 0, true), product("2", 2, null))
        val list = show(ProductsAdapter(activity, products, updateCartListener = updateListener))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imvPlus).performClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imvPlus).performClick()

        // Row 0 goes from 2 to 3 despite stock 0, while row 1 is still reported, with its quantity
        // left at 2.
        assertEquals(listOf(listOf(0, 3, 2), listOf(1, 2, 2)), updates)
        assertEquals("3", products[0].cartQuantity)
        // The refused row's stock fills the message's placeholder as the text "2".
        assertEquals(activity.getString(R.string.stock_error_msg, "2"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cartMinusDownToStockIsKept() {
        val line = CartProduct().apply {
            id = 7
            // Quantity 5 against stock 4, so one minus lands exactly on the stock.
            quantity = 5
            product = Products().apply { title = "Rice" }
            selectedUnit = SelectedUnit().apply { stock = 4; sellingPrice = 220.0 }
        }
        val cart = CartAdapter(activity, updateListener, listOf(CartReArrangedModel("cartType", line)),
            object : OnItemClick { override fun onItemClick(position: Int) {} },
            object : CartProductClickListener { override fun onCartProductClicked(product: Products) {} })
        val list = show(cart)
        // as OrderActivity does, so a changed row keeps its holder
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imvMinus).performClick()
        lay(list)
        // Runs main-thread work that falls due within the next second before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals(4, line.quantity)
        // No toast, so reaching the stock from above is not treated as going over it.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(listOf(0, 4, 5)), updates)
    }
}
