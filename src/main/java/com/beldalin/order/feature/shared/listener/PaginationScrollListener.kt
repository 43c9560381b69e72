package com.beldalin.order.feature.shared.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Endless scrolling: when the last item comes into view while no page is loading and the last page
 * has not been reached, loadMoreItems() asks for the next page. Lists shorter than one page
 * (getPerPageCount) never ask. Scrolling down hides the floating button while it is seen,
 * scrolling up shows it again. A GridLayoutManager is a LinearLayoutManager, so grids work the same way.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadMoreItems()

    open fun getTotalPageCount(): Int = 0

    open fun getPerPageCount(): Int = 0

    open fun hideFabIcon() {}

    open fun showFabIcon() {}

    open fun isFabSeen(): Boolean = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0 && isFabSeen()) hideFabIcon() else if (dy < 0 && !isFabSeen()) showFabIcon()
        val totalItemCount = layoutManager.itemCount
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (!isLoading() && !isLastPage() && totalItemCount >= getPerPageCount() && lastVisible >= totalItemCount - 1) {
            loadMoreItems()
        }
    }
}
