/*
 * Shows a paged list of outlets, lets the user pick one, and opens ServiceCategoryActivity for it.
 * On create it sets up the toolbar and RecyclerView, then asks StoresPresenter for page 1. The
 * presenter answers through StoresView methods such as populateFirstPageStores, showErrorDialog
 * and goToServiceCatActivity. storesList is the one list shared with StoresAdapter, and the scroll
 * listener reads isLoading, isLastPage and perPage to decide when to request the next page. The
 * outlet id kept in PreferenceUtils marks which outlet holds the appointment cart; it is applied
 * to the list again on every resume and checked on each tap.
 */
package com.beldalin.order.feature.outlets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.serviceCategory.ServiceCategoryActivity
import com.beldalin.order.feature.shared.adapter.StoresAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnCancelClick
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.OutletReArranged
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.RegularTextView
import com.facebook.shimmer.ShimmerFrameLayout

class StoresActivity : BaseActivity<StoresView, StoresPresenter>(), StoresView {
    lateinit var storesAdapter: StoresAdapter
    /**
     * The same instance is handed to StoresAdapter, so it is changed in place (clear, addAll, flag
     * updates) and the adapter only needs notifying.
     */
    var storesList: MutableList<OutletReArranged> = mutableListOf()
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false
    private val pageStart = 1
    /**
     * Both stay 1 until a response arrives, and they fall back to 1 when the response leaves them
     * null.
     */
    private var totalPages: Int = 1
    private var perPage: Int = 1
    private var currentPage: Int = pageStart


    override fun createPresenter(): StoresPresenter {
        return (StoresPresenter(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outlets)
        initToolbar()
        initListener()
        initRecyclerView()
        getStoresFromApi()
    }

    override fun showSkeletonLoading() {
        findViewById<ShimmerFrameLayout>(R.id.sflOutletsShimmer)?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        findViewById<ShimmerFrameLayout>(R.id.sflOutletsShimmer)?.viewGone()
    }

    override fun hideRefreshLoading() {
    }

    override fun populateFirstPageStores(
        outletReArrangedList: MutableList<OutletReArranged>,
        totalPages: Int?,
        perPage: Int?
    ) {
        findViewById<RegularTextView>(R.id.txvErrorOutlet)?.viewGone()
        findViewById<RecyclerView>(R.id.rcvOutlets)?.viewVisible()
        // Each call replaces the whole list rather than appending to it.
        storesList.clear()
        storesList.addAll(outletReArrangedList)
        storesAdapter.notifyDataSetChanged()
        this.totalPages = totalPages ?: 1
        this.perPage = perPage ?: 1
        isLoading = false
        // Example: currentPage 1 and totalPages 3 give false, so scrolling may request page 2;
        // once currentPage reaches 3 the listener stops asking.
        isLastPage = currentPage >= this.totalPages
    }

    override fun showErrorDialog(errorMsg: String?) {
        findViewById<RegularTextView>(R.id.txvErrorOutlet)?.text = errorMsg
        findViewById<RegularTextView>(R.id.txvErrorOutlet)?.viewVisible()
        findViewById<RecyclerView>(R.id.rcvOutlets)?.viewGone()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed so it gets the same reload handling,
            // and super is still called afterwards.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When the reload flag is set, back opens MainActivity instead of simply leaving this
        // screen, and the flag is cleared so the next back behaves normally.
        if (PreferenceUtils.toReloadApp(this)) {
            reloadAppDirectToMain()
            PreferenceUtils.saveToReloadAPp(false, this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, for example back from ServiceCategoryActivity,
        // so the cart marker follows whatever outlet id was stored meanwhile.
        checkOutlets()
    }

    override fun getStoresFromApi() {
        // This always asks for page 1; the page counter used by scrolling is kept separately in
        // currentPage.
        presenter.getStoresFromApi(1)
    }

    override fun clearOutletIdFromPreference() {
        // -1 is the value that the tap handler and getSelectedOutletPosition read as no outlet
        // holding the cart.
        PreferenceUtils.saveOutletId(this, -1)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // IntentConstants.serviceCategoryIntentConstant is the request code used when opening
        // ServiceCategoryActivity.
        if (requestCode == IntentConstants.serviceCategoryIntentConstant && resultCode == Activity.RESULT_OK) {
            val isAptCartCleared = data?.getBooleanExtra("isAptCartCleared", false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    //region ============================= private methods
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        title = getString(R.string.book_an_apt)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }


    private fun initRecyclerView() {
        // The list is created before the adapter so that the adapter and this activity hold the
        // same list.
        storesList = mutableListOf()
        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcvOutlets)?.layoutManager = layoutManager
        storesAdapter = StoresAdapter(this, storesList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // A missing store or id falls back to 1.
                val storeId = storesList[position].store?.id ?: 1
                val storeIdFromPreference = PreferenceUtils.getOutletId(this@StoresActivity)
                // The outlet opens straight away when no outlet is stored or when the tapped
                // outlet is the stored one; a different stored id shows the dialog instead.
                // Example: stored 4 and tapped 4 opens it; stored 4 and tapped 9 asks first.
                when {
                    storeIdFromPreference==-1 -> {
                        PreferenceUtils.saveOutletId(this@StoresActivity, -1)
                        goToServiceCatActivity(storeId)
                    }
                    storeIdFromPreference==storeId -> {
                        PreferenceUtils.saveOutletId(this@StoresActivity, storeId)
                        goToServiceCatActivity(storeId)
                    }
                    else -> {
                        // another outlet already has services in the appointment cart
                        showAptCartPresentDialog(storeId, storeIdFromPreference)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rcvOutlets)?.adapter = storesAdapter
        findViewById<RecyclerView>(R.id.rcvOutlets)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage() = isLastPage
            override fun isLoading() = isLoading
            override fun getPerPageCount() = perPage
            // isLoading is set before the request so that further scroll events do not start a
            // second load; populateFirstPageStores sets it back to false.
            override fun loadMoreItems() {
                isLoading = true
                currentPage++
                // The outlets already shown go along, so the list stays whole in view and in Room.
                presenter.getStoresFromApi(currentPage, storesList.mapNotNull { it.store })
            }
        })

    }

    private fun showAptCartPresentDialog(storeId: Int, storeIdFromPreference: Int) {
        val alertDialog = CustomDialog.showMessagePopAlert(
            this,
            getString(
                R.string.apt_cart_present_msg,
                getStoreNameFromId(storeIdFromPreference),
                getStoreNameFromId(storeId)
            ),
            object : DialogListener {
                override fun onOkClicked() {
                    // Only the OK path acts; cancelling calls nothing, so the stored outlet and
                    // the cart stay as they are.
                    presenter.deleteAllServicesFromTable(storeId)
                }
            },
            object : OnCancelClick {
                override fun onCancelCLicked() {
                }
            })
        alertDialog?.show()
    }

    override fun goToServiceCatActivity(storeId: Int) {
        val intent = Intent(this, ServiceCategoryActivity::class.java)
        intent.putExtra("storeLocatorId", storeId)
        // The request code lets onActivityResult recognise the result coming back from this
        // screen.
        startActivityForResult(intent, IntentConstants.serviceCategoryIntentConstant)
    }

    private fun getStoreNameFromId(storeId: Int): String {
        // The name falls back to the app name when no outlet in the list has the id, and to an
        // empty string when the matching outlet has no title.
        var storeNameById = getString(R.string.app_name)
        if (storesList.isNotEmpty()) {
            for (i in 0 until storesList.size) {
                if (storesList[i].store?.id != null && storesList[i].store?.id == storeId) {
                    storeNameById = storesList[i].store?.title ?: ""
                    break
                }
            }
        }
        return storeNameById
    }

    private fun initListener() {

    }

    private fun checkOutlets() {
        // Example: a stored id of 7 with list ids [3, 7] gives position 1, so only that outlet is
        // flagged; with no match every flag is cleared.
        val currentOutletClicked = getSelectedOutletPosition()
        if (currentOutletClicked != -1) {
            selectChosenOutlet(currentOutletClicked)
        } else {
            deselectAllOutlets()
        }
    }

    private fun selectChosenOutlet(storePosition: Int) {
        for (i in 0 until storesList.size) {
            storesList[i].store?.hasAptCartInStore = false
        }
        // All flags are cleared first so that at most one outlet shows the cart marker.
        storesList[storePosition].store?.hasAptCartInStore = true
        storesAdapter.notifyDataSetChanged()
    }

    private fun deselectAllOutlets() {
        for (i in 0 until storesList.size) {
            storesList[i].store?.hasAptCartInStore = false
        }
        storesAdapter.notifyDataSetChanged()
    }

    private fun getSelectedOutletPosition(): Int {
        val storeIdFromPreference = PreferenceUtils.getOutletId(this@StoresActivity)
        for (i in 0 until storesList.size) {
            if (storesList[i].store?.id != null && storesList[i].store?.id == storeIdFromPreference) {
                return i
            }
        }
        return -1
    }


    private fun reloadAppDirectToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)

        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it, including this one, are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
//endregion

}
