/*
 * Shows offer products in a two-column grid under full-width rows. Items come from OffersPresenter
 * PER_PAGE at a time and more are appended as the user scrolls. The paging state sits in
 * currentPage, totalPages, perPage, isLastPage and isLoading. getOfferProducts resets it,
 * loadMoreItems advances it, and showOfferProductsInView or showOffersFromDb settle it when
 * results arrive. Pull-to-refresh and warehouse changes both restart from page one. Product taps
 * go to MainActivity's detail sheet; banners go to a product, a category via the presenter, or a
 * browser.
 */
package com.beldalin.order.feature.offers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.OffersAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.OnBannerClickListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.OffersReArragned
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import kotlinx.android.synthetic.main.fragment_offers.*

/**
 * The Offers tab: the offer banner row, then the offer products two a row, paged; the first page
 * is cached for offline use.
 */
class OffersFragment : BaseFragment<OffersView, OffersPresenter>(), OffersView, OnItemClick, OnBannerClickListener {

    private val offerList = mutableListOf<OffersReArragned>()
    private lateinit var offersAdapter: OffersAdapter
    private var eventLogs = EventLogs()
    // Overwritten by each showOfferProductsInView; a null server total becomes 0, which ends
    // paging after the current page.
    private var totalPages = 1
    private var perPage = 1
    // Page last requested, not last received: loadMoreItems raises it before the response arrives.
    private var currentPage = 1
    private var isLastPage = false
    // Set in loadMoreItems and cleared in showOfferProductsInView and getOfferProducts; reported
    // to PaginationScrollListener through isLoading().
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        offersAdapter = OffersAdapter(context, offerList, this, requireActivity(), this)
        val gridLayoutManager = GridLayoutManager(context, 2)
        // Banners, the empty notice and the loading footer take the whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Positions past the end of offerList, and rows of any other type, take the full
            // 2-span width; only "Offer Products" rows sit two to a row.
            override fun getSpanSize(position: Int) = if (offerList.getOrNull(position)?.type == "Offer Products") 1 else 2
        }
        rcvOffers?.layoutManager = gridLayoutManager
        rcvOffers?.adapter = offersAdapter
        rcvOffers?.addOnScrollListener(object : PaginationScrollListener(gridLayoutManager) {
            override fun getTotalPageCount() = totalPages
            override fun getPerPageCount() = perPage
            override fun isLastPage() = this@OffersFragment.isLastPage
            override fun isLoading() = this@OffersFragment.isLoading
            override fun loadMoreItems() {
                this@OffersFragment.isLoading = true
                // Raised before the request, so after page 1 the first load-more asks for page 2.
                currentPage += 1
                presenter.loadMoreOfferProducts("", getWarehouseId(), PER_PAGE, currentPage, eventLogs, requireActivity(), rcvOffers)
            }
            override fun hideFabIcon() {}
            override fun showFabIcon() {}
            override fun isFabSeen() = true
        })
        srlOffers?.setOnRefreshListener { getOfferProducts() }
        getOfferProducts()
    }

    override fun createPresenter(): OffersPresenter {
        return OffersPresenter(context)
    }

    /**
     * Reloads the first page; called again by the main screen after a change of warehouse.
     */
    fun getOfferProducts() {
        // Skips calls made while the fragment has no view, since the request below reads rcvOffers
        // and calls requireActivity.
        if (view == null) return
        currentPage = 1
        isLastPage = false
        isLoading = false
        presenter?.getAllOfferProducts("", getWarehouseId(), PER_PAGE, 1, eventLogs, requireActivity(), rcvOffers)
    }

    override fun showSkeletonLoading() {
        // During pull-to-refresh the swipe spinner is already showing, so the centre progress bar
        // stays hidden.
        if (srlOffers?.isRefreshing != true) prbOffers?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        prbOffers?.viewGone()
        srlOffers?.isRefreshing = false
    }

    override fun showOfferProductsInView(offerProducts: List<OffersReArragned>, page: Int, totalPages: Int?, perPage: Int?, configResp: ConfigResponse) {
        // A null currency keeps whatever the adapter already had.
        offersAdapter.currency = configResp.currency ?: offersAdapter.currency
        // Page 1 replaces everything. A later page drops the loading footer before appending,
        // which keeps the footer last.
        if (page == 1) offersAdapter.clearAll() else offersAdapter.removeLoadingFooter()
        isLoading = false
        offersAdapter.addAll(offerProducts)
        this.totalPages = totalPages ?: 0
        this.perPage = perPage ?: 1
        // Compares the fragment's own counter with the new total. With totalPages 3, a footer is
        // added after pages 1 and 2, and isLastPage is set after page 3. A total of 0 or 1 ends
        // paging after the first page.
        if (currentPage < this.totalPages) offersAdapter.addLoadingFooter() else isLastPage = true
        txvNoOffers?.viewGone()
    }

    override fun showOffersFromDb(reArrangedList: List<OffersReArragned>) {
        hideSkeletonLoading()
        // The cached rows are a single page, so paging stops until getOfferProducts resets
        // isLastPage.
        isLastPage = true
        offersAdapter.clearAll()
        offersAdapter.addAll(reArrangedList)
        txvNoOffers?.viewGone()
    }

    override fun showOfferBannerInView(bannersList: List<BannerHomeModel>) {
    }

    override fun showErrorMsgInView(localizedMessage: String) {
        hideSkeletonLoading()
        // The message shows only when offerList is empty; when a request fails with rows already
        // on screen, those rows stay and no notice appears.
        if (offerList.isEmpty()) {
            txvNoOffers?.text = localizedMessage
            txvNoOffers?.viewVisible()
        }
    }

    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String?) {
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", categoryTitle ?: "")
        startActivity(intent)
    }

    override fun onItemClick(position: Int) {
        // getOrNull ignores positions beyond offerList; the sheet opens only if the host is
        // MainActivity and the row carries an offer product.
        offerList.getOrNull(position)?.offerProduct?.let { (activity as? MainActivity)?.showProductDetails(it, -1) }
    }

    /**
     * A banner opens its product in the detail sheet, its category (looked up in the cached
     * category tree) or its web link.
     */
    override fun onBannerClick(linkTo: String, websiteUrl: String, type: String, product: Products?, categories: Categories?) {
        // Unknown linkTo values and invalid URLs are ignored, and a category banner without an id
        // does nothing.
        when (linkTo) {
            "product" -> product?.let { (activity as? MainActivity)?.showProductDetails(it, -1) }
            "category" -> categories?.id?.let { presenter.getCategoriesFromDb(it) }
            "web_link", "website" -> if (URLUtil.isValidUrl(websiteUrl)) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl)))
        }
    }

    private fun getWarehouseId(): Int {
        // Read on every call, so any request after a warehouse switch uses the new warehouse.
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

    private companion object {
        /**
         * Page size for the first page and for every load-more.
         */
        const val PER_PAGE = 10
    }
}
