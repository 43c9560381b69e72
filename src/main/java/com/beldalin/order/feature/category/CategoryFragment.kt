/*
 * Shows the top-level categories as a three-column grid and opens SubCategoryActivity for a tapped
 * tile. The presenter loads a page and calls showCategoriesInView. That method rebuilds the list
 * handed to the adapter from the response, sorted by position, then refreshes the grid and the
 * empty message.
 */
package com.beldalin.order.feature.category

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.adapter.CategoryChildAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.OnClickListener
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.SubCategory
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.fragment_category.*

/**
 * The Categories tab: the top-level categories as tiles; a tile opens the category's products.
 */
class CategoryFragment : BaseFragment<CategoryView, CategoryPresenter>(), CategoryView, OnClickListener {

    private val categoryList = mutableListOf<SubCategory>()
    private lateinit var categoryChildAdapter: CategoryChildAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryChildAdapter = CategoryChildAdapter(context, categoryList, this)
        rcvCategories?.layoutManager = GridLayoutManager(context, 3)
        rcvCategories?.adapter = categoryChildAdapter
        // Refresh reloads page 1 without the progress bar, since the swipe spinner already shows
        // progress.
        srlCategories?.setOnRefreshListener { getCategories(false, 1) }
        getCategories(true, 1)
    }

    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenter(context)
    }

    /**
     * Reloads the given page; called again by the main screen after a change of warehouse.
     */
    fun getCategories(showLoading: Boolean, page: Int) {
        // Skipped while the fragment has no view, when the synthetic view references would be
        // null.
        if (view != null) presenter?.getCategories(showLoading, page)
    }

    override fun showSkeletonLoading() {
        prbCategories?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        prbCategories?.viewGone()
        srlCategories?.isRefreshing = false
    }

    override fun showCategoriesInView(categoryResponse: CategoryResponse?) {
        srlCategories?.isRefreshing = false
        // Cleared first, so a null response, or one without data, leaves the grid empty and shows
        // the no-categories text.
        categoryList.clear()
        // Categories with no position sort last: positions 2, null, 1 give 1, 2, then the one
        // without. sortedBy is stable, so ties keep the response order.
        categoryResponse?.data?.sortedBy { it.position ?: Int.MAX_VALUE }?.forEach {
            // Only the id, the title and the background image, used as the icon, are carried into
            // each tile.
            categoryList.add(SubCategory().apply { id = it.id; title = it.title; icon = it.backgroundImage })
        }
        categoryChildAdapter.notifyDataSetChanged()
        if (categoryList.isEmpty()) txvNoCategories?.viewVisible() else txvNoCategories?.viewGone()
    }

    override fun onSubCategoryClicked(categoryId: Int, subCategoryTitle: String, hasProduct: Boolean) {
        // hasProduct is not used; every tap opens SubCategoryActivity with the id and title.
        val intent = Intent(context, SubCategoryActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("categoryTitle", subCategoryTitle)
        startActivity(intent)
    }
}
