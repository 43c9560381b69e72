/*
 * Builds the home and landing screens from several data sources and shows them through the
 * attached view. Online, each load is one RxJava chain (settings from the database, then remote
 * lists), and the combined result is saved to the database before display. Offline, the last saved
 * copy is read back instead. Local variables hold values from early chain stages so later stages
 * can use them. attachView creates the interactors and must run first; before it, each interactor
 * call made with ?. gives null.
 */
package com.beldalin.order.feature.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View
import com.beldalin.order.feature.category.CategoryInteractor
import com.beldalin.order.feature.loading.LoadingInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.offers.OffersInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.HomeReArrangedModel
import com.beldalin.order.feature.shared.model.request.PostFirebaseRequest
import com.beldalin.order.feature.shared.model.response.AppCategory
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.feature.shared.model.response.LandingPageNewHome
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * The context may be null; it is passed to the network, preference and settings helpers and is
 * never checked here.
 */
class HomePresenter(var context: Context?) : BasePresenter<HomeView>() {

    /**
     * These stay null until attachView runs, so every use goes through ?. and a chain built before
     * attaching ends up null.
     */
    private var homeInteractor: HomeInteractor? = null
    private var categoryInteractor: CategoryInteractor? = null
    private var loadingInteractor: LoadingInteractor? = null
    private var profileInteractor: ProfileInteractor? = null
    private var mainInteractor: MainInteractor? = null
    private var offersInteractor: OffersInteractor? = null

    override fun attachView(view: HomeView) {
        super.attachView(view)
        homeInteractor = HomeInteractor()
        categoryInteractor = CategoryInteractor()
        loadingInteractor = LoadingInteractor()
        profileInteractor = ProfileInteractor()
        mainInteractor = MainInteractor()
        offersInteractor = OffersInteractor()
        // A new container is made on every attach; only the getHomeFromApi subscription is added
        // to it.
        compositeDisposable = CompositeDisposable()
    }

    //region API SERVICE CALL
    @SuppressLint("CheckResult")
    fun getHomeFromApi(warehouseId: Int, eventLogs: EventLogs, activity: Activity, txvView: View) {
        ifViewAttached { view ->
            Log.d("HomePresenter", "reached")

            if (GlobalUtils.isNetworkAvailable(context)) {
                // Each flatMap stage only receives the previous result, so the config, category
                // and home results are kept in these variables for the final rearranging step.
                // They start as empty objects and are replaced as each stage completes.
                var categoryResp = CategoryResponse()
                var configResp = ConfigResponse()
                var homeResp = HomeResponse()
                view.showSkeletonLoading()
                // The order of stages is: config, categories, home, offer banners, save. A failure
                // at any stage skips the rest and reaches the error callback.
                val single = getConfigsFromDb(view.appDatabase)
                    ?.flatMap { confResp ->
                        configResp = confResp
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity),
                            "Home",
                            activity,
                            txvView,
                            "Category"
                        )
                        // Categories use the warehouse id stored in preferences, while the home
                        // and offer calls below use the warehouseId argument, so the two can
                        // differ.
                        categoryInteractor?.getCategoriesFromApi("", getWarehouseId(), 1)
                    }?.flatMap { catResp ->
                        categoryResp = catResp
                        eventLogs.screenEvent(
                            eventLogs.getCreateEvent(activity),
                            "Home",
                            activity,
                            txvView,
                            "Home"
                        )
                        homeInteractor?.getHomeFromApi(warehouseId)
                    }?.flatMap { homResp ->
                        homeResp = homResp
                        offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                    }?.flatMap { offerBannerResp ->
                        val homeReArrangedModel = HomeReArrangedModel(
                            homeRearrangedModel = reArrangedHome(
                                homeResp,
                                categoryResp,
                                offerBannerResp,
                                configResp
                            )
                        )
                        // The subscriber receives the result of this save, so the view is filled
                        // from the saved model, not from the raw responses.
                        homeInteractor?.saveHomeReArranged(view.appDatabase, homeReArrangedModel)?.getSubscription()
                    }
                single?.getSubscription()
                    ?.subscribe({
                        view.hideSkeletonLoading()
                        // The config kept from the first stage is passed along with the rearranged
                        // sections.
                        view.populateHomeDataInView(
                            it?.homeRearrangedModel as MutableList<HomeReArranged>,
                            configResp
                        )
                    }, {
                        view.hideSkeletonLoading()
                        view.showToast(showErrorMsgs(it.localizedMessage.orEmpty()))
                    })
                    ?.let { compositeDisposable?.add(it) }
            } else {
                // With no network, the screen is filled from the rearranged home saved by an
                // earlier online load.
                getHomeReaarangedFromDb()
            }
        }
    }

    /**
     * Fetches the landing page for the stored warehouse, saves it, then filters it before showing.
     * The filter runs on each display, both here and in getLandingPageFromDb.
     */
    @SuppressLint("CheckResult")
    fun getLandingPageFromApi() {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                var configResp = ConfigResponse()
                val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)

                val single = getConfigsFromDb(view.appDatabase)
                    .flatMap { confResp ->
                        configResp = confResp
                        homeInteractor?.getLandingPageFromApi(warehouseId)
                    }?.flatMap { landingResponse ->
                        homeInteractor?.saveLandingPageHome(view.appDatabase, landingResponse)?.getSubscription()
                    }
                single?.getSubscription()
                    ?.subscribe({ landingPageResponse ->
                        landingPageResponse.data = reArrangeLandingPageList(landingPageResponse.data, configResp)
                        view.hideSkeletonLoading()
                        view.showLandingPage(landingPageResponse, configResp)
                    }, {
                        view.hideSkeletonLoading()
                        view.showToast(showErrorMsgs(it.localizedMessage.orEmpty()))

                    })
            } else {
                getLandingPageFromDb()
            }
        }
    }

    /**
     * This is the offline counterpart of getLandingPageFromApi. It reads the stored landing page
     * and applies the same filter and display steps.
     */
    fun getLandingPageFromDb() {
        ifViewAttached { view ->
            var configResp = ConfigResponse()
            val single = getConfigsFromDb(view.appDatabase)
                .flatMap { confResp ->
                    configResp = confResp
                    homeInteractor?.getLandingPageHome(view.appDatabase)
                }
            single.getSubscription()
                ?.subscribe({ landingPageResponse ->
                    landingPageResponse.data = reArrangeLandingPageList(landingPageResponse.data, configResp)
                    view.hideSkeletonLoading()
                    view.showLandingPage(landingPageResponse, configResp)
                }, {
                    view.hideSkeletonLoading()
                    view.showToast(showErrorMsgs(it.localizedMessage.orEmpty()))

                })
        }
    }

    @SuppressLint("CheckResult")
    private fun getHomeReaarangedFromDb() {
        ifViewAttached { view ->
            var configResp = ConfigResponse()
            val single = getConfigsFromDb(view.appDatabase)
                .flatMap { confResp ->
                    configResp = confResp
                    homeInteractor?.getHomeReArranged(view.appDatabase)
                }

            single?.getSubscription()
                ?.subscribe({ homereArrangedModel ->
                    view.hideSkeletonLoading()
                    view.populateHomeDataInView(
                        homereArrangedModel?.homeRearrangedModel as MutableList<HomeReArranged>,
                        configResp
                    )
                }, {
                    view.hideSkeletonLoading()
                    // When the error has no message, this fixed text is used instead.
                    view.showToast(showErrorMsgs(it.localizedMessage ?: "Something went wrong."))
                })
        }
    }

    @SuppressLint("CheckResult")
    fun getCategoriesFromApi() {
        ifViewAttached { view ->
            view.showCategorySkeletonLoading()
            categoryInteractor?.getCategoriesFromApi("", getWarehouseId(), 1)
                ?.getSubscription()
                ?.subscribe({
                    view.showCategoriesInHome(it)
                    view.hideCategorySkeletonLoading()
                }, {
                    view.hideCategorySkeletonLoading()
                })
        }
    }
    //endregion

    private fun reArrangedHome(
        homeResponse: HomeResponse?,
        categoryResponse: CategoryResponse?,
        offerBanners: BannerResponse?,
        configResponse: ConfigResponse
    ): MutableList<HomeReArranged> {
        // Sections are appended in display order: home banners, sorted categories, app categories
        // with brands placed among them, the offer banner after the first app category, and
        // contactless delivery last.
        val reArrangedList: MutableList<HomeReArranged> = mutableListOf()

        val categoryList = categoryResponse?.data
        val banners = homeResponse?.home?.banners
        // Banners are added only when the list is non-null and non-empty; otherwise no banner
        // section exists.
        if (banners.isNullOrEmpty().not()) {
            reArrangedList.add(HomeReArranged("bannerType", banners = banners))
        }

        if (categoryList.isNullOrEmpty().not() && categoryList != null) {
            // The categories are copied before sorting, so the response's own list keeps its
            // order. compareBy puts null positions first.
            val tempCategoryList = mutableListOf<Categories>()
            tempCategoryList.addAll(categoryList)
            if (tempCategoryList.size > 1)
                tempCategoryList.sortWith(compareBy { it.position })
            reArrangedList.add(HomeReArranged("categoryItem", categoryList = tempCategoryList))
        }

        // sortedWith returns a new list ordered by position. compareValues treats null as smaller,
        // so categories without a position come first.
        val appCategoryList = homeResponse?.home?.appCategories
            ?.sortedWith { o1, o2 -> compareValues(o1?.position, o2?.position) }

        // A category with null or empty products adds no section. showMoreProducts is checked on
        // the full list, so 11 or more products set it.
        fun addCat(pos: Int) {
            val appCategoryWithTenProductsOnly = getAppCategoryWithTenProductsOnly(appCategoryList!![pos])
            appCategoryList[pos].products?.takeIf { it.isNotEmpty() }?.run {
                reArrangedList.add(
                    HomeReArranged(
                        appCategoryList[pos].type,
                        appCategoryWithTenProductsOnly,
                        showMoreProducts = this.size > 10
                    )
                )

                // Offer banners follow only the first app category, and only when that category
                // had products. If the first category is empty, no offer banner section is added
                // at all.
                if (pos == 0 && offerBanners?.data.isNullOrEmpty()
                        .not()
                ) reArrangedList.add(HomeReArranged("offerBannerInHome", offerBannerList = offerBanners?.data))
            }
        }

        fun addBrands() {
            val brandsList = homeResponse?.home?.brands
            if (brandsList.isNullOrEmpty().not()) {
                reArrangedList.add(HomeReArranged("brandType", brands = brandsList))
            }
        }

        if (appCategoryList.isNullOrEmpty().not()) {

            // Example with three categories at positions 3, 1 and 2: they are sorted to 1, 2, 3,
            // giving cat1, offer banner, cat2, brands, cat3. With one or two categories, brands
            // simply come after all of them.
            when (appCategoryList!!.size > 2) {
                true -> {
                    // Brands are shown after the first two app categories
                    addCat(0)
                    addCat(1)
                    addBrands()
                    // This covers the remaining categories from index 2 to the last one. The guard
                    // above ensures at least three exist.
                    for (i in 2..appCategoryList!!.size - 1) {
                        addCat(i)
                    }
                }
                false -> {

                    for (i in 0..appCategoryList.size - 1) {
                        addCat(i)
                    }
                    addBrands()
                }
            }
        } else {
            // With no app categories, brands follow the category section directly.
            addBrands()
        }

        // Only an explicit true adds the section; null counts as off.
        if (configResponse.contactlessDelivery == true)
            reArrangedList.add(HomeReArranged("contactLesDelivery"))

        return reArrangedList
    }

    /**
     * Returns a copy that keeps at most the first 10 products. This limit matches the
     * size > 10 check in addCat. Example: 14 products gives indexes 0 to 9 and
     * showMoreProducts is true. Null or empty products give an empty list.
     */
    private fun getAppCategoryWithTenProductsOnly(appCategory: AppCategory): AppCategory {
        val appcategory = AppCategory()
        val productsList = mutableListOf<Products>()

        // Only these six fields and the trimmed products are carried over to the copy.
        appcategory.id = appCategory.id
        appcategory.title = appCategory.title
        appcategory.description = appCategory.description
        appcategory.icon = appCategory.icon
        appcategory.type = appCategory.type
        appcategory.position = appCategory.position

        appCategory.products.run {
            this.takeIf {
                !this.isNullOrEmpty()
            }?.run {
                when {
                    this.size <= 10 -> {
                        productsList.addAll(this)
                    }
                    else -> {
                        for (i in 0..9) {
                            productsList.add(this[i])
                        }
                    }
                }
            }
        }
        appcategory.products = productsList
        return appcategory
    }

    //region COMMON
    private fun getWarehouseId(): Int = PreferenceUtils.getWarehouseIdFromPref(context)
    // endregion

    fun doFirebasePost(eventLogs: EventLogs, activity: Activity, txvView: View) {
        // Logged in: token, then profile, then the push registration post, then storing the
        // details. Logged out: the registration post and storing the details, without a user id.
        ifViewAttached { view ->
            var single: Single<String>? = null
            // This variable is rebuilt inside the profile stage, so the final stage stores the
            // request that holds the user id.
            var storeFirebaseRequest = PostFirebaseRequest()
            if (PreferenceUtils.getLoggedInStatus(context) == true) {
                val token = mainInteractor?.getToken(
                    view.appDatabase,
                    context, eventLogs, activity, txvView, "Home"
                )
                // The token is sent as a Bearer value to load the profile.
                single = token?.flatMap { token ->
                    val tokenStr = "Bearer $token"
                    eventLogs.screenEvent(
                        eventLogs.getCreateEvent(activity),
                        "Show Profile",
                        activity,
                        txvView,
                        "Home"
                    )
                    profileInteractor?.getProfile(tokenStr)
                }
                    ?.flatMap { signUpResponse ->
                        val userId = signUpResponse.id
                        val deviceId =
                            Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
                        storeFirebaseRequest =
                            PostFirebaseRequest(deviceId, PreferenceUtils.getFcmToken(context), userId, getWarehouseId())
                        // A null user id is saved as 0 and posted as "0", while the stored request
                        // keeps the null.
                        PreferenceUtils.saveProfileId(context, userId ?: 0)
                        loadingInteractor?.postToFirebase(
                            (userId ?: 0).toString(),
                            deviceId,
                            PreferenceUtils.getFcmToken(context)
                        )
                    }
                    ?.flatMap {
                        mainInteractor?.storeFirebaseDetail(storeFirebaseRequest)
                    }
                // Success only writes a log line.
                single.getSubscription()
                    ?.subscribe({ success ->
                        Log.d("success", "success")

                    }, { error ->
                        if (error.localizedMessage == "Session Expired! Please login to continue.") {
                            // The view is cleared and reloaded only when the error text equals
                            // this exact message; any other error is just logged.
                            view.clearAllDataAndRelaodApp()
                        }
                        Log.d("error", "error")

                    })
            } else {
                val deviceId =
                    Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
                storeFirebaseRequest =
                    PostFirebaseRequest(deviceId, PreferenceUtils.getFcmToken(context), null, getWarehouseId())
                // The registration post is sent with an empty user id string.
                single = loadingInteractor?.postToFirebase(
                    "",
                    deviceId,
                    PreferenceUtils.getFcmToken(context)
                )?.flatMap {
                    mainInteractor?.storeFirebaseDetail(storeFirebaseRequest)
                }
                single.getSubscription()
                    ?.subscribe({ }, { })
            }
        }
    }

    fun getCategoriesFromDb(categoryId: Int) {
        // The title and level stay "" and "1" when the id is not found, and the category page
        // still opens with these values.
        ifViewAttached { view ->
            var catLevel = "1"
            var categoryTitle = ""

            categoryInteractor?.getCategoriesFromDb(view.appDatabase)
                ?.getSubscription()
                ?.subscribe({ categoryResponse ->
                    // Look the id up in the top level, then in the second and third category levels
                    val categoryList = categoryResponse.data
                    // A top-level match ends the whole scan. A break at level two or three ends
                    // only the innermost loop, so the scan goes on; if an id appears more than
                    // once, a later deeper match overwrites the title and level. Example: an id
                    // found under the second child of the first top category gives level "3".
                    if (categoryList.isNullOrEmpty().not()) {
                        for (i in 0..categoryList!!.size - 1) {
                            if (categoryList[i].id == categoryId) {
                                categoryTitle = categoryList[i].title ?: ""
                                catLevel = "1"
                                break
                            }

                            if (categoryList[i].subcategories?.data.isNullOrEmpty().not()) {
                                for (j in 0..categoryList[i].subcategories?.data!!.size - 1) {
                                    if (categoryId == categoryList[i].subcategories?.data!![j].id) {
                                        categoryTitle = categoryList[i].subcategories?.data!![j].title ?: ""
                                        catLevel = "2"
                                        break
                                    }

                                    if (categoryList[i].subcategories?.data?.get(j)?.subcategories?.data.isNullOrEmpty()
                                            .not()
                                    ) {
                                        for (k in 0..categoryList[i].subcategories?.data?.get(j)?.subcategories?.data!!.size - 1) {
                                            if (categoryId == categoryList[i].subcategories?.data?.get(j)?.subcategories?.data!![k].id) {
                                                categoryTitle =
                                                    categoryList[i].subcategories?.data?.get(j)?.subcategories?.data!![k].title
                                                        ?: ""
                                                catLevel = "3"
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    view.openCategoryPage(catLevel, categoryId, categoryTitle)
                }, {
                    // A read failure shows a toast and opens no page.
                    view.showToast("Error fetching categories.")
                })
        }
    }

    /**
     * A logged-in user goes straight on. Otherwise a flag is stored before the login layout is
     * shown.
     */
    fun checkLoggedInStatus() {
        ifViewAttached { view ->
            if (PreferenceUtils.getLoggedInStatus(context) == true) view.goToPrescription()
            else {
                PreferenceUtils.saveToGoToPrescription(context, true)
                view.showLoginLayout()
            }
        }
    }

    /**
     * Example: Products Collection with no products and Brand/Tags of type brand with no brands
     * are both dropped, while a Banner section is kept. If contactless delivery is true, a section
     * titled contactLesDelivery is appended last.
     */
    private fun reArrangeLandingPageList(
        homeItem: List<LandingPageNewHome>?,
        configResp: ConfigResponse
    ): List<LandingPageNewHome> {
        val reArrangedList = mutableListOf<LandingPageNewHome>()
        if (!homeItem.isNullOrEmpty()) {
            homeItem.forEach { item ->
                if (item?.title == "Products Collection") {
                    if (item?.sectionDetails?.products.isNullOrEmpty().not()) {
                        reArrangedList.add(item)
                    }
                } else if (item?.title == "Category Collection") {
                    if (item?.sectionDetails?.categories.isNullOrEmpty().not()) {
                        reArrangedList.add(item)
                    }
                } else if (item?.title == "Brand/Tags") {
                    // Any type other than exactly "brand", including null, is checked against its
                    // tags instead.
                    if (item?.sectionDetails?.type == "brand") {
                        if (item?.sectionDetails?.brands.isNullOrEmpty().not())
                            reArrangedList.add(item)
                    } else {
                        if (item?.sectionDetails?.tags.isNullOrEmpty().not())
                            reArrangedList.add(item)
                    }
                } else {
                    // Sections with titles not listed above are kept without any content check.
                    reArrangedList.add(item)
                }
            }
        }
        if (configResp.contactlessDelivery == true) {
            reArrangedList.add(LandingPageNewHome(title = "contactLesDelivery"))
        }
        return reArrangedList
    }
}
