/*
 * Shows one list in a three-column grid that serves both tabs. Switching tab empties it and asks
 * RedeemPresenter for page 1 of products or of history. Scrolling near the end asks for the next
 * page until the last one has been shown. Responses come back through the RedeemView callbacks,
 * which drop a page meant for the tab no longer shown. Tapping a product in the products tab opens
 * a confirm dialog whose OK redeems it, and the available points are then updated from the
 * response.
 */
package com.beldalin.order.feature.redeem

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.adapter.RedeemProductsAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.RedeemProduct
import com.beldalin.order.feature.shared.model.response.RedeemSuccessResponse
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.activity_redeem.*

/**
 * Spends loyalty points ("availableLoyaltyPts") on the redeem products; the second tab lists what
 * was redeemed.
 */
class RedeemActivity : BaseActivity<RedeemView, RedeemPresenter>(), RedeemView {
    // Handed to the adapter at creation; clicks read rows from it by position, and showPage checks
    // it for emptiness to decide on the no-history text.
    private val items = mutableListOf<RedeemProduct>()
    private lateinit var redeemProductsAdapter: RedeemProductsAdapter
    // Chooses which presenter call load makes, which page callback is accepted and whether a tap
    // opens the redeem dialog.
    private var showingHistory = false
    // Set from each shown page; the scroll listener treats the list as finished once currentPage
    // >= totalPages, e.g. after page 3 of 3.
    private var currentPage = 1
    private var totalPages = 1
    // True from the start of a next-page request until a page is shown or an error arrives, so the
    // scroll listener sees a request in flight.
    private var isLoading = false

    override fun createPresenter() = RedeemPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        setSupportActionBar(toolBar)
        title = getString(R.string.redeem_points)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra shows as 0 points.
        showAvailablePoints(intent.getStringExtra("availableLoyaltyPts") ?: "0")
        val manager = GridLayoutManager(this, 3)
        rcvRedeem.layoutManager = manager
        redeemProductsAdapter = RedeemProductsAdapter(this, items, object : OnItemClick {
            override fun onItemClick(position: Int) {
                val product = items.getOrNull(position)
                // History rows never open the dialog, and a row without an id is ignored.
                if (!showingHistory && product?.id != null) confirmRedeem(product)
            }
        })
        rcvRedeem.adapter = redeemProductsAdapter
        rcvRedeem.addOnScrollListener(object : PaginationScrollListener(manager) {
            override fun isLastPage() = currentPage >= totalPages
            override fun isLoading() = isLoading
            override fun loadMoreItems() {
                isLoading = true
                load(currentPage + 1)
            }
        })
        txvRedeemProducts.setOnClickListener { showTab(false) }
        txvRedeemHistory.setOnClickListener { showTab(true) }
        showTab(false)
    }

    private fun showTab(history: Boolean) {
        showingHistory = history
        listOf(txvRedeemProducts to !history, txvRedeemHistory to history).forEach { (tab: TextView, selected) ->
            tab.setTextColor(ContextCompat.getColor(this, if (selected) R.color.colorPrimary else R.color.list_text_grey))
        }
        // Clears the rows before page 1 of the chosen tab is requested; currentPage and totalPages
        // keep their old values until that page arrives.
        redeemProductsAdapter.clearAll()
        txvNoRedeem.viewGone()
        load(1)
    }

    private fun load(page: Int) {
        if (showingHistory) presenter.getRedeemHistory(page, rcvRedeem) else presenter.getRedeemProducts(page, rcvRedeem)
    }

    private fun confirmRedeem(product: RedeemProduct) {
        CustomDialog.showMessagePopAlert(this, getString(R.string.redeem_confirm, product.title, product.points.toString()),
            object : DialogListener {
                // The id was checked non-null at the tap, so the 0 fallback is not reached from
                // the click path.
                override fun onOkClicked() = presenter.redeemProduct(product.id ?: 0, rcvRedeem)
            })?.show()
    }

    private fun showAvailablePoints(points: String) {
        txvAvailablePoints.text = getString(R.string.available_points, GlobalUtils.roundOff(points))
    }

    private fun showPage(list: List<RedeemProduct>, page: Int, totalPages: Int) {
        isLoading = false
        currentPage = page
        this.totalPages = totalPages
        redeemProductsAdapter.addAll(list)
        // The empty text is shown for history only; an empty products tab shows just a blank grid.
        if (showingHistory && items.isEmpty()) txvNoRedeem.viewVisible()
    }

    override fun showRedeemProducts(products: List<RedeemProduct>, page: Int, totalPages: Int) {
        if (!showingHistory) showPage(products, page, totalPages)
    }

    override fun showRedeemHistory(history: List<RedeemProduct>, page: Int, totalPages: Int) {
        if (showingHistory) showPage(history, page, totalPages)
    }

    override fun onRedeemed(response: RedeemSuccessResponse) {
        // A missing remainingPoints shows as 0; the list is not reloaded.
        showAvailablePoints((response.remainingPoints ?: 0).toString())
        showMessagePop(getString(R.string.redeem_success, response.title))
    }

    override fun showProgress() = prbRedeem.viewVisible()

    override fun hideProgress() = prbRedeem.viewGone()

    override fun showErrorDialog(errorMsg: String?) {
        // Reset so the same next page can be asked for again on the next scroll.
        isLoading = false
        showMessagePop(errorMsg)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back, and the item still reaches the superclass.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
