/*
 * Paging callbacks that pass SubCategoryActivity state to PaginationScrollListener; the activity
 * holds every counter and flag, and this class only reads them or advances the page.
 */
package com.beldalin.order.feature.subcategory

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.feature.shared.listener.PaginationScrollListener

/**
 * Second Paging Listener for the product list set up in SubCategoryActivity.initRecyclerView
 */
class SubCategoryPagingListener2(val activity : SubCategoryActivity, manager: LinearLayoutManager) : PaginationScrollListener(manager) {
    override fun getTotalPageCount(): Int {
        return activity.totalPages
    }

    override fun getPerPageCount(): Int {
        return activity.perPage
    }

    override fun isLastPage(): Boolean {
        return activity.isLastPage
    }

    override fun isLoading(): Boolean {
        return activity.isLoading
    }

    override fun loadMoreItems() {
        // The flag and page change happen synchronously, before the delayed load is scheduled.
        activity.isLoading = true
        activity.currentPage+=1

        // Handler() with no argument binds to the calling thread's Looper; the load runs 1500 ms
        // later with the page number current at that time.
        Handler().postDelayed({
            (activity).loadMoreProducts(activity.currentPage )
        }, 1500)
    }

    override fun showFabIcon() {
    }

    override fun hideFabIcon() {
    }

    override fun isFabSeen(): Boolean {
        return true
    }
}
