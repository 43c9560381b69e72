/*
 * Shows the home screen as a vertical RecyclerView of landing-page sections and sends every tap to
 * another screen. When the view is created, a preference flag chooses the data source: the first
 * time it loads from the API, and afterwards from the local DB. The presenter returns the result
 * through showLandingPage, which fills the list that the LandingPageAdapter already holds and then
 * switches between the list and the empty-state text. The adapter's listener objects, set up in
 * initRecyclerView, open the product, category, brand, service and banner targets.
 */
package com.beldalin.order.feature.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.brands.BrandsActivity
import com.beldalin.order.feature.catering.CateringActivity
import com.beldalin.order.feature.contactlessDelivery.ContactlessDeliveryActivity
import com.beldalin.order.feature.franchise.FranchiseActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.seeall.SeeAllActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.HomeAdapter
import com.beldalin.order.feature.shared.adapter.LandingPageAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.OnLandingPageBannerClickListener
import com.beldalin.order.feature.shared.listener.OnSeeAllClicked
import com.beldalin.order.feature.shared.listener.OnServicesClickListener
import com.beldalin.order.feature.shared.listener.ViewAllClickListener
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.LandingPageNewHome
import com.beldalin.order.feature.shared.model.response.LandingPageResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<HomeView, HomePresenter>(), HomeView, OnItemClick, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    var homeAdapter: HomeAdapter? = null
    // Built only in initRecyclerView, and only while the fragment is attached to an activity;
    // otherwise it stays null and the later safe calls on it do nothing.
    var landingPageAdapter: LandingPageAdapter? = null

    // Kept across view recreations, so onCreateView inflates the layout once and returns the same
    // View each time after that.
    private lateinit var myView: View
    private var homeItemsList: MutableList<HomeReArranged> = arrayListOf()

    var eventLog: EventLogs = EventLogs()

    // Starts as "NRs" and is replaced by the config currency on each load, then passed to the
    // adapter so prices show with it.
    var currency: String? = "NRs"
    // Set from the landing-page meta, or 1 when the meta is missing, and sent to SeeAllActivity as
    // "appLayoutId".
    var appLayoutIdFromMeta: Int? = 1

    // This same list instance is passed to LandingPageAdapter, so it must be changed in place
    // (clear/addAll). Assigning a new list here would leave the adapter drawing the old one.
    private var landingPageItemsList: MutableList<LandingPageNewHome> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the cached view when the fragment's view is recreated instead of inflating a new
        // hierarchy.
        if (!(this::myView.isInitialized)) myView = inflater.inflate(R.layout.fragment_home, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLog = EventLogs.getInstance()
        // The adapter is set up before any load starts, so it already exists when the presenter
        // delivers data.
        initRecyclerView()
        initListener()

        // Load from the API once, afterwards from the local DB
        if (PreferenceUtils.homeFromDbOrApi(context) == "fromApi") {
            // The flag is switched before the request is made, so any later view creation reads
            // from the DB even if this API call fails. For example, the first open sees "fromApi",
            // saves "fromDb" and calls the API; the second open goes straight to getHomeFromDb.
            PreferenceUtils.saveHomeFromDbOrApi(context, "fromDb")
            getHomeFromApi()
        } else {
            getHomeFromDb()
        }

        // Runs on every view creation. The prescription screen opens whenever the stored
        // preference says so.
        checkToGoToPrescription()
    }


    override fun createPresenter(): HomePresenter {
        return HomePresenter(context)
    }

    override fun showCategoriesInHome(categoriesResponse: CategoryResponse?) {
        categoriesResponse?.data
    }

    override fun populateHomeDataInView(
        homeReArranged: List<HomeReArranged>,
        configResponse: ConfigResponse
    ) {
        // The currency and the refresh-spinner reset are applied before the empty check, so both
        // happen whether or not items arrived.
        currency = configResponse.currency
        homeAdapter?.currency = currency

        if (srlSwipeHome != null && srlSwipeHome.isRefreshing) {
            srlSwipeHome?.isRefreshing = false
        }

        // If we are getting items in home
        if (homeReArranged.isNotEmpty()) {
            txvNoItemsInHome?.let { viewGone(it) }
            rcvHome?.let { viewVisible(it) }

            // The backing list is replaced in place, then the whole adapter is redrawn.
            this.homeItemsList.clear()
            this.homeItemsList.addAll(homeReArranged)

            homeAdapter?.notifyDataSetChanged()

        }


        else {
            txvNoItemsInHome?.let { viewVisible(it) }
            rcvHome?.let { viewGone(it) }
        }

        // Runs after both the filled and the empty outcome.
        doFirebasePost()
    }


    // A pull-to-refresh always goes to the API, whatever the DB/API preference says, and it does
    // not change that flag.
    override fun onRefresh() {
        presenter.getLandingPageFromApi()
    }

    // The shimmer placeholder and the real list are swapped, so only one of them is visible at a
    // time.
    override fun showSkeletonLoading() {
        sflHomeShimmer?.let { viewVisible(it) }
        rcvHome?.let { viewGone(it) }
    }

    override fun hideSkeletonLoading() {
        sflHomeShimmer?.let { viewGone(it) }
        rcvHome?.let { viewVisible(it) }
        // The spinner is also stopped here, so a refresh that ends through hideSkeletonLoading
        // doesn't leave the indicator spinning.
        if (srlSwipeHome != null && srlSwipeHome.isRefreshing) {
            srlSwipeHome?.isRefreshing = false
        }
    }

    override fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String) {
        Log.d("catLevel", catLevel)
        // All three levels open SubCategoryActivity with the same two extras, and the level itself
        // is not passed on. Any other level string opens nothing.
        when (catLevel) {
            "1" -> {
                val mIntent = Intent(context, SubCategoryActivity::class.java)
                mIntent.putExtra("categoryId", categoryId)
                mIntent.putExtra("categoryTitle", categoryTitle)
                startActivity(mIntent)

            }
            "2" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }

            "3" -> {
                goToSubCatPage(categoryId, categoryTitle, catLevel)
            }
        }
    }

    override fun onItemClick(position: Int) {
    }


    // catLevel is accepted but not put into the intent, so the target screen receives only the id
    // and the title.
    fun goToSubCatPage(categoryId: Int, categoryTitle: String, catLevel: String) {
        val mIntent = Intent(context, SubCategoryActivity::class.java)
        mIntent.putExtra("categoryId", categoryId)
        mIntent.putExtra("categoryTitle", categoryTitle)
        startActivity(mIntent)
    }


    private fun initRecyclerView() {
        rcvHome?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The host activity is passed as the adapter's last argument. If the fragment is not
        // attached yet, the adapter stays null and the list has no adapter.
        landingPageAdapter =
            activity?.let {
                LandingPageAdapter(
                    context,
                    landingPageItemsList,
                    this,
                    object : OnHomeProductClicked {
                        // Uses -1 as the second argument to showProductDetails. If the host is not
                        // a MainActivity, the tap does nothing.
                        override fun onHomeProductClicked(product: Products) {
                            (activity as? MainActivity)?.showProductDetails(product, -1)
                        }
                    },
                    object : OnSeeAllClicked {
                        override fun onSeeAllClick(appCategoryId: Int, appCategoryTitle: String) {
                            val mIntent = Intent(context, SeeAllActivity::class.java)
                            mIntent.putExtra("appCategoryId", appCategoryId)
                            mIntent.putExtra("appCategoryTitle", appCategoryTitle)
                            // Forwards the layout id from the most recent showLandingPage, or 1
                            // before any landing page has loaded.
                            mIntent.putExtra("appLayoutId", appLayoutIdFromMeta)
                            startActivity(mIntent)
                        }
                    },
                    object : OnHomeCategoryClicked {
                        override fun onHomeCatClicked(category: Categories) {
                            val catId = category.id
                            val catTitle = category.title

                            val mIntent = Intent(context, SubCategoryActivity::class.java)
                            mIntent.putExtra("categoryId", catId)
                            mIntent.putExtra("categoryTitle", catTitle)
                            startActivity(mIntent)
                        }
                    },
                    object : OnBrandClickListener {
                        override fun onBrandClicked(brandId: Int, brandTitle: String, typeBrandOrTag: String?) {

                            val mIntent = Intent(context, BrandsActivity::class.java)
                            mIntent.putExtra("brandId", brandId)
                            mIntent.putExtra("brandTitle", brandTitle)
                            mIntent.putExtra("typeBrandOrTag", typeBrandOrTag)
                            startActivity(mIntent)
                        }
                    },
                    object : OnLandingPageBannerClickListener {
                        // The incoming type argument is ignored and "home" is always passed on, so
                        // handleBannerClick always takes its home branch for adapter banners.
                        override fun onBannerClick(
                            linkTo: String,
                            websiteUrl: String,
                            type: String,
                            productId: Int?,
                            categories: Categories?
                        ) {
                            handleBannerClick(linkTo, websiteUrl, "home", productId, categories)
                        }
                    },
                    object : OnServicesClickListener {
                        override fun onServiceClick(type: String) {
                            // The service type is compared with the localized franchise string. A
                            // match opens FranchiseActivity, and every other type opens
                            // CateringActivity with the type as the "serviceType" extra.
                            if (type == context?.getString(R.string.franchise)) {
                                startActivity(Intent(context, FranchiseActivity::class.java))
                            } else {
                                val intent = Intent(context, CateringActivity::class.java)
                                intent.putExtra("serviceType", type)
                                startActivity(intent)
                            }
                        }
                    },
                    object : ViewAllClickListener {
                        override fun onViewAllClicked() {
                            startActivity(Intent(context, ContactlessDeliveryActivity::class.java))
                        }
                    },
                    it
                )
            }


        rcvHome?.adapter = landingPageAdapter

    }


    override fun showLandingPage(
        landingPageData: LandingPageResponse?,
        configResponse: ConfigResponse
    ) {

        // For example, a response with no meta or no appLayout gives 1.
        appLayoutIdFromMeta =
            landingPageData?.meta?.appLayout?.applayouId ?: 1

        // The currency reaches the adapter only in the non-empty branch below. After an empty
        // load, the adapter keeps its earlier currency.
        currency = configResponse.currency


        val landingPageDataArray = landingPageData?.data


        if (srlSwipeHome != null && srlSwipeHome.isRefreshing) {
            srlSwipeHome?.isRefreshing = false
        }

        // If we are getting landing page items
        if (landingPageDataArray != null && landingPageDataArray.isNotEmpty()) {
            txvNoItemsInHome?.let { viewGone(it) }
            rcvHome?.let { viewVisible(it) }

            this.landingPageItemsList.clear()
            this.landingPageItemsList.addAll(landingPageDataArray)

            landingPageAdapter?.currency = currency
            landingPageAdapter?.notifyDataSetChanged()

        } else {
            txvNoItemsInHome?.let { viewVisible(it) }
            rcvHome?.let { viewGone(it) }
        }

        // Like populateHomeDataInView, this hands the event log to the presenter after both
        // outcomes.
        doFirebasePost()
    }


    private fun handleBannerClick(
        linkTo: String,
        websiteUrl: String,
        type: String,
        productId: Int?,
        categories: Categories?
    ) {
        //If type is Home
        if (type == "home") {

            // An unknown linkTo value does nothing, and so does a product link with a null id or a
            // category link with null categories.
            when (linkTo) {
                //If linked to URL
                "web_link" -> {
                    // An invalid URL is dropped without any feedback. A valid one is sent through
                    // a main-selector intent for the browser category, with the URL set as the
                    // data.
                    if (URLUtil.isValidUrl(websiteUrl)) {
                        val mIntent = Intent.makeMainSelectorActivity(
                            Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_BROWSER
                        )
                        mIntent.data = Uri.parse(websiteUrl)
                        startActivity(mIntent)
                    }
                }

                //If linked to Product
                "product" -> if(productId != null){
                    (activity as? MainActivity)?.showProductDetailOnLanfingPageBannerClick(productId,
                        -1)
                }

                //If linked to category
                "category" -> if (categories != null) {
                    // A missing id falls back to 1 and a missing title to an empty string. The
                    // hierarchy level is converted to a string so that openCategoryPage can match
                    // it against "1", "2" or "3".
                    openCategoryPage(
                        categories.hierarchyLevel.toString(),
                        categories.id ?: 1,
                        categories.title ?: ""
                    )
                }

                "website" -> {
                    // Behaves exactly like the "web_link" branch.
                    if (URLUtil.isValidUrl(websiteUrl)) {
                        val mIntent = Intent.makeMainSelectorActivity(
                            Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_BROWSER
                        )
                        mIntent.data = Uri.parse(websiteUrl)
                        startActivity(mIntent)
                    }
                }
            }
        }
    }

    private fun initListener() {
        // The fragment itself acts as both the refresh listener and the click listener. Its
        // onRefresh and onClick handle these events.
        srlSwipeHome?.setOnRefreshListener(this)
        txvPrescription?.setOnClickListener(this)
    }

    fun getHomeFromApi() {
        // Called only for the first load chosen by the preference flag. Refreshes call the
        // presenter directly.
        presenter.getLandingPageFromApi()
    }

    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

    fun doFirebasePost() {
        // Runs only while attached to an activity. The add-to-cart view is passed along with the
        // activity.
        activity?.let { presenter.doFirebasePost(eventLog, it, txvAddToCart) }
    }

    fun getHomeFromDb() {
        presenter.getLandingPageFromDb()
    }

    private fun checkToGoToPrescription() {
        // The comparison with true treats both false and null as "stay on home".
        if (PreferenceUtils.checkIfToGoToPrescription(context) == true) {
            startActivity(Intent(context, PrescriptionActivity::class.java))
        }
    }

    override fun onClick(p0: View?) {
        // The view is matched by identity against the prescription view. Any other clicked view is
        // ignored.
        when (p0) {
            // The login check is left to the presenter. showLoginLayout and goToPrescription below
            // are the view callbacks that open the login sheet or the prescription screen.
            txvPrescription -> presenter.checkLoggedInStatus()
        }
    }


    override fun showLoginLayout() {
        (activity as? MainActivity)?.expandLoginBottomSheet(true)
    }

    override fun goToPrescription() {
        startActivity(Intent(context, PrescriptionActivity::class.java))
    }

    override fun showCategorySkeletonLoading() {

    }

    override fun hideCategorySkeletonLoading() {

    }
}
