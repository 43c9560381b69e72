/*
 * Shows a store's service categories as swipeable tabs, one ServicesFragment per category. A
 * bottom bar shows the appointment cart's total price and item count. onCreate wires the toolbar,
 * tab, pager and bar listeners, then reads storeLocatorId and asks the presenter for categories.
 * The presenter answers through populateServiceCategoriesInTab, which builds the tabs and then
 * loads the appointment cart from the database. Returning from the appointment cart either
 * finishes this screen with a cleared flag or reloads every tab.
 */
package com.beldalin.order.feature.serviceCategory

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.beldalin.order.R
import com.beldalin.order.feature.appointmentCart.AppointmentCartActivity
import com.beldalin.order.feature.servicesFragmentDynamic.ServicesFragment
import com.beldalin.order.feature.shared.adapter.TabAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories
import com.beldalin.order.utils.extensions.throttle
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks

import kotlinx.android.synthetic.main.activity_service_category.*

class ServiceCategoryActivity : BaseActivity<ServiceCategoryView, ServiceCategoryPresenter>(),
    ServiceCategoryView {

    // Fragments are kept in tab order, so an index into mFragmentList matches the tab and pager
    // position used by the listeners and refreshAllTabs.
    private val dynamicAdapter = TabAdapter(supportFragmentManager)
    // Stays 0 until read from the intent and is handed to each fragment, with 0 used if it is
    // null.
    var storeId: Int? = 0
    // Fallback currency label, replaced by the config's currency whenever the config supplies one.
    var currency = "NRs"

    override fun createPresenter(): ServiceCategoryPresenter = ServiceCategoryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_category)
        initToolbar()
        initTabLayout()
        initViewPager()
        initListener()
        getStoreIdFromIntentAndGetServiceCatFromApi()
    }

    // Stops the shimmer and clears it, then swaps the tab strip's background for a plain colour.
    override fun hideSkeletonLoading() {
        sflServiceCat.stopShimmer()
        sflServiceCat.setShimmer(null)
        tblServiceCategories?.background = null
        tblServiceCategories.setBackgroundColor(resources.getColor(R.color.category_services_tab_bg))
    }

    override fun showSkeletonLoading() {
        sflDynamicServicesCategories?.viewVisible()
        sflServiceCat.startShimmer()
    }

    fun hideSflDynamicServicesCategories() {
        sflDynamicServicesCategories?.viewGone()
    }

    override fun populateServiceCategoriesInTab(
        servicesList: List<ServiceCategories>?,
        configResponse: ConfigResponse
    ) {
        // A null currency in the config keeps the current label.
        currency = configResponse.currency ?: currency
        if (!servicesList.isNullOrEmpty()) {
            // Category i becomes the fragment at position i, with a missing id turned into 0 and a
            // missing title into an empty tab label.
            for (i in 0 until servicesList.size) {
                val servicesFragment: Fragment =
                    ServicesFragment().newInstance(this, i, servicesList)
                (servicesFragment as ServicesFragment).servicesCategoryId = servicesList[i].id ?: 0
                servicesFragment.storeId = storeId ?: 0
                dynamicAdapter.addFragment(
                    servicesFragment, servicesList[i].title.orEmpty(),
                    "ServicesFragment" + vwpServices.currentItem
                )
            }
        }
        // The adapter is attached even for a null or empty list, which leaves the pager with no
        // pages on a first load.
        vwpServices.adapter = dynamicAdapter
        vwpServices?.offscreenPageLimit = 1
        // The listener moves the tab indicator as pages change, and setupWithViewPager links the
        // tab strip to the pager.
        vwpServices.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tblServiceCategories))
        tblServiceCategories.setupWithViewPager(vwpServices)

        // The cart is read from the database only after the tabs are in place.
        getAptCartFromDb()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.select_items)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back, and super still supplies the return value.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initTabLayout() {
        tblServiceCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the first page.
                vwpServices.currentItem = tab?.position ?: 0
                val servicesFragment =
                    dynamicAdapter.mFragmentList[vwpServices.currentItem] as ServicesFragment
            }
        })
    }

    private fun initViewPager() {
        vwpServices?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val servicesFragment =
                    dynamicAdapter.mFragmentList[vwpServices.currentItem] as ServicesFragment
            }
        })
    }

    override fun hideBottomBtn() {
        rllBottomSelectItems?.viewGone()
    }

    override fun showBottomBtn(totalCartPrice: Double, totalItems: Int) {
        // Shows the bar with the total prefixed by the current currency label and formatted by
        // GlobalUtils.formatNumber.
        rllBottomSelectItems?.viewVisible()
        txvTotalPriceSelectItems?.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(totalCartPrice))
        txvItemCount?.text = getString(R.string.item_count, totalItems)
    }

    override fun clearOutletIdFromPreference() {
        // An outlet id of -1 is written over the stored one.
        PreferenceUtils.saveOutletId(
            this@ServiceCategoryActivity,
            -1
        )
    }

    private fun getStoreIdFromIntentAndGetServiceCatFromApi() {
        // A missing extra gives 1, so an intent without storeLocatorId requests the categories of
        // store 1.
        storeId = intent?.getIntExtra("storeLocatorId", 1) ?: 1
        // The trailing lambda leaves the screen through back when the presenter invokes it.
        presenter.getServiceCategoriesFromApi(storeId ?: 0){
            onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Throttled clicks open the appointment cart, and the subscription is added to
        // compositeDisposable.
        rllBottomSelectItems?.clicks()
            ?.throttle()
            ?.subscribe {
                navigateToAppointmentCart()
            }?.let { compositeDisposable?.add(it) }
    }

    private fun navigateToAppointmentCart() {
        val aptCartIntent = Intent(this, AppointmentCartActivity::class.java)
        // Started for a result so onActivityResult can learn whether the cart was changed or
        // cleared.
        startActivityForResult(aptCartIntent, APT_CART_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == APT_CART_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With no data intent both flags are null, and the == true checks below treat them as
            // false.
            val isAptCartChanged = data?.getBooleanExtra("isAptCartChanged", false)
            val isAptCartCleared = data?.getBooleanExtra("isAptCartCleared", false)

            // Cleared wins over changed: if both are true, the flag is passed back to the caller
            // and this screen finishes without refreshing.
            if (isAptCartCleared == true) {
                val bookAppIntent = Intent().apply {
                    putExtra("isAptCartCleared", isAptCartCleared)
                }
                setResult(Activity.RESULT_OK, bookAppIntent)
                finish()
            } else if (isAptCartChanged == true) {
                refreshAllTabs()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun refreshAllTabs() {
        // Each tab reloads its services; the cast relies on every adapter entry being a
        // ServicesFragment.
        for (i in 0 until dynamicAdapter.mFragmentList.size) {
            (dynamicAdapter.mFragmentList[i] as ServicesFragment).getServicesByServiceCat(true)
        }
    }

    fun getAptCartFromDb() {
        presenter.getAptCartServicesFromDb()
    }

    override fun showErrorDialog(errorMsg: String) {

    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from AppointmentCartActivity.
         */
        private const val APT_CART_REQUEST_CODE = 5992
    }
}
