/*
 * Lists the user's past orders page by page; OrderHistoryPresenter fetches them and showOrders
 * appends them. The page counters change only when a page arrives. loadMoreItems asks for
 * currentPage + 1, and showOrders then records that page and the server's totals. A failed request
 * therefore leaves the counters as they were, and the same page is asked for again. A row tap
 * opens OrderDetailActivity and the track button opens OrderTrackActivity, both with the order's
 * id, number and status as extras.
 */
package com.beldalin.order.feature.orderhistory

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.ordertrack.OrderTrackActivity
import com.beldalin.order.feature.shared.adapter.OrderHistoryAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.OnTrackOrReorderClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.model.response.OrderHistoryResponse
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.activity_order_history.*

/**
 * The user's orders, paged; a row opens OrderDetailActivity, "Track order" OrderTrackActivity.
 */
class OrderHistoryActivity : BaseActivity<OrderHistoryView, OrderHistoryPresenter>(), OrderHistoryView {
    // The list given to OrderHistoryAdapter; taps look orders up here by adapter position.
    private val orders = mutableListOf<OrderByIdResponse?>()
    private lateinit var orderHistoryAdapter: OrderHistoryAdapter
    // Last page received; set only in showOrders.
    private var currentPage = 1
    private var totalPages = 1
    private var perPage = 1
    // Set in loadMoreItems and cleared in showOrders and showErrorDialog, so a failed request does
    // not block further scrolling.
    private var isLoading = false

    override fun createPresenter() = OrderHistoryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history)
        setSupportActionBar(toolBar)
        title = getString(R.string.order_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initRecyclerView()
        presenter.getOrderHistory(1, rcvOrderHistory)
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rcvOrderHistory.layoutManager = manager
        orderHistoryAdapter = OrderHistoryAdapter(this, orders, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // A position outside orders is ignored.
                val order = orders.getOrNull(position) ?: return
                startActivity(Intent(this@OrderHistoryActivity, OrderDetailActivity::class.java)
                    .putExtra("orderId", order.id ?: 0)
                    .putExtra("isPickUp", order.pickUp != null)
                    .putExtra("orderStatus", order.status)
                    .putExtra("orderNumber", order.orderNumber))
            }
        }, object : OnTrackOrReorderClick {
            override fun onTrackOrReorderClick(position: Int, trackOrReorder: String) {
                val order = orders.getOrNull(position) ?: return
                startActivity(Intent(this@OrderHistoryActivity, OrderTrackActivity::class.java)
                    .putExtra("orderId", order.id ?: 0)
                    .putExtra("orderNumber", order.orderNumber)
                    .putExtra("orderStatus", order.status))
            }
        })
        rcvOrderHistory.adapter = orderHistoryAdapter
        rcvOrderHistory.addOnScrollListener(object : PaginationScrollListener(manager) {
            // With totalPages 3, receiving page 2 allows one more request, and page 3 ends paging.
            override fun isLastPage() = currentPage >= totalPages
            override fun isLoading() = isLoading
            override fun getPerPageCount() = perPage
            override fun loadMoreItems() {
                isLoading = true
                presenter.getOrderHistory(currentPage + 1, rcvOrderHistory)
            }
        })
    }

    override fun showOrders(response: OrderHistoryResponse, page: Int, configResponse: ConfigResponse) {
        isLoading = false
        currentPage = page
        // Missing pagination data counts as a single page of size 1.
        totalPages = response.meta?.pagination?.totalPages ?: 1
        perPage = response.meta?.pagination?.perPage ?: 1
        orderHistoryAdapter.currency = configResponse.currency
        // Dropped before appending, so a footer added back stays after the last order.
        orderHistoryAdapter.removeLoadingFooter()
        orderHistoryAdapter.addAll(response.data ?: listOf())
        if (currentPage < totalPages) orderHistoryAdapter.addLoadingFooter()
        // Decided from orders rather than from this page's data.
        if (orders.isEmpty()) txvNoOrders.viewVisible() else txvNoOrders.viewGone()
    }

    override fun showProgress() = prbOrderHistory.viewVisible()

    override fun hideProgress() = prbOrderHistory.viewGone()

    override fun showErrorDialog(errorMsg: String?) {
        // Clearing isLoading lets the next scroll request the same page again.
        isLoading = false
        showMessagePop(errorMsg)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
