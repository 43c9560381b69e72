/*
 * Prepares the data behind a loading screen and records which warehouse is selected. Interactors
 * are created in attachView. Each public load method wraps its arguments, together with this
 * presenter, in an action object and passes it to ifViewAttached. The config is read from the
 * view's database through a subscription that is kept in compositeDisposable. The internal helpers
 * save the chosen warehouse to preferences and turn home and landing-page responses into ordered
 * section lists tagged by type strings.
 */
package com.beldalin.order.feature.loading

import android.app.Activity
import android.content.Context
import android.view.View

import com.beldalin.order.feature.cart.CartInteractor
import com.beldalin.order.feature.category.CategoryInteractor
import com.beldalin.order.feature.favourite.FavouriteInteractor
import com.beldalin.order.feature.home.HomeInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.offers.OffersInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.profile.ProfileInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.response.AppCategory
import com.beldalin.order.feature.shared.model.response.BannerResponse
import com.beldalin.order.feature.shared.model.response.CategoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.HomeResponse
import com.beldalin.order.feature.shared.model.response.LandingPageNewHome
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.Warehouse
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.PreferenceUtils

class LoadingPresenter(context: Context) : BasePresenter<LoadingView>() {
    /**
     * All interactors stay null until attachView runs. Every call on them uses `?.`, so anything
     * reached before attach does nothing instead of throwing.
     */
    internal var orderInteractor: OrderInteractor? = null
    private var cartInteractor: CartInteractor? = null
    private var favInteractor: FavouriteInteractor? = null
    internal var homeInteractor: HomeInteractor? = null
    internal var productsInteractor: ProductsInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var categroyInteractor: CategoryInteractor? = null
    private var profileInteractor: ProfileInteractor? = null
    internal var offersInteractor: OffersInteractor? = null
    internal var mainInteractor: MainInteractor? = null
    var context: Context = context

    /**
     * The interactors are created before super.attachView, so they already exist once the view
     * counts as attached. Each attach replaces the previous instances with new ones.
     */
    override fun attachView(view: LoadingView) {
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        cartInteractor = CartInteractor()
        favInteractor = FavouriteInteractor()
        productsInteractor = ProductsInteractor()
        splashInteractor = SplashInteractor()
        categroyInteractor = CategoryInteractor()
        profileInteractor = ProfileInteractor()
        homeInteractor = HomeInteractor()
        offersInteractor = OffersInteractor()
        super.attachView(view)
    }


    /**
     * Builds a HomeViewAction from the arguments and this presenter and passes it to
     * ifViewAttached. The other load methods below follow the same pattern with their own action
     * classes.
     */
    fun getHomeFromApi(
        warehouseId: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(HomeViewAction(this, eventLogs, activity, txvView, warehouseId))
    }

    fun getLandingPageFromApi(
        eventLogs: EventLogs,
        activity: Activity,
        cnlBrands: View
    ) {
        ifViewAttached(LandingPageViewAction(this, eventLogs, activity, cnlBrands))
    }

    /**
     * Bundles the token, warehouse id and page number into one action, so a single call carries
     * both the product and the site-config request parameters.
     */
    fun getAllProductsAndSiteConfigs(
        accessToken: String,
        warehouseId: Int,
        page: Int,
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(
            AllProductsAndSiteConfigsAction(
                this,
                eventLogs,
                activity,
                txvView,
                accessToken,
                warehouseId,
                page
            )
        )

    }


    /**
     * Reads the stored config from the view's appDatabase through splashInteractor. Success goes
     * to ConfigResponseConsumer and failure to ConfigErrorConsumer. The resulting disposable is
     * added to compositeDisposable. If splashInteractor or the subscription is null, the chain
     * stops and nothing is subscribed.
     */
    internal fun getConfigRespFromDb() {
        ifViewAttached { view: LoadingView ->
            splashInteractor?.getConfigResponseFromDb(view.appDatabase).getSubscription()
                ?.subscribe(
                    ConfigResponseConsumer(view),
                    ConfigErrorConsumer(view)
                )
                ?.let { compositeDisposable?.add(it) }
        }
    }


    /**
     * Reconciles the warehouse id in preferences with a fresh list and writes the id, title and
     * count back. A null id falls back to 1 and a null title to an empty string.
     */
    internal fun setSelectedWarehouse(warehouseList: List<Warehouse>) {
        // Works on a copy, so the caller's list is only read.
        val list = ArrayList<Warehouse>()
        list.addAll(warehouseList)
        val warehouseIdFromPref = PreferenceUtils.getWarehouseIdFromPref(context)
        // A stored id of 0 is treated as "nothing chosen yet", so the first warehouse in the list
        // is taken.
        if (warehouseIdFromPref == 0) {  //selecting initially
            if (list.isNotEmpty()) {
                PreferenceUtils.saveWarehouseCount(context, list.size)
                PreferenceUtils.saveWarehouseId(list[0].id ?: 1, context)
                PreferenceUtils.saveWarehouseTitle(list[0].title ?: "", context)
            } else {
                PreferenceUtils.saveWarehouseCount(context, 0)
            }

        } else {
            // maxOf keeps at least one pass, so an empty list still reaches the else branch. That
            // branch stores a count of 0 and sets the all-inactive flag to true.
            for (i in 0 until maxOf(list.size, 1)) {
                if (list.isNotEmpty()) {
                    PreferenceUtils.saveAllWarehouseInactive(context, false)
                    PreferenceUtils.saveWarehouseCount(context, list.size)
                    // On a match the matching warehouse is saved and the method returns. Example:
                    // stored id 7 and ids [3, 5, 7]. Passes 0 and 1 save 3 as a fallback, then
                    // pass 2 saves 7 and returns.
                    if (warehouseIdFromPref == list[i].id) {
                        PreferenceUtils.saveWarehouseId(list[i].id ?: 1, context)
                        PreferenceUtils.saveWarehouseTitle(list[i].title ?: "", context)
                        return
                    } else {
                        if (list.isNotEmpty()) {
                            // A non-matching pass saves the first warehouse, so a stored id
                            // missing from the list ends with list[0] saved. With stored id 9 and
                            // ids [3, 5, 7], warehouse 3 remains.
                            PreferenceUtils.saveWarehouseId(list[0].id ?: 1, context)
                            PreferenceUtils.saveWarehouseTitle(list[0].title ?: "", context)
                        }
                    }
                } else {
                    PreferenceUtils.saveWarehouseCount(context, 0)
                    PreferenceUtils.saveAllWarehouseInactive(context, true)
                }
            }
        }

    }


    /**
     * Builds the home screen in this order: banners, categories sorted by position, app-category
     * sections, brands and finally the contactless marker. The app-category sections have the
     * offer banner after the first one and brands placed according to how many categories there
     * are. Empty or null parts are skipped.
     */
    internal fun reArrangedHome(
        homeResponse: HomeResponse,
        categoryResponse: CategoryResponse?,
        offerBanners: BannerResponse?,
        configResponse: ConfigResponse
    ): MutableList<HomeReArranged> {
        val arrangeHomeList: MutableList<HomeReArranged> = ArrayList()
        val category = categoryResponse?.data
        val banners = homeResponse.home?.banners
        if (banners?.isNotEmpty() == true)
            arrangeHomeList.add(HomeReArranged("bannerType", banners = banners))
        if (category?.isNotEmpty() == true) {
            // The copy is sorted rather than the response's own list, so categoryResponse.data
            // keeps its order.
            val categoryList = ArrayList(category)
            if (categoryList.size > 1)
                categoryList.sortWith(compareBy { it.position })
            arrangeHomeList.add(HomeReArranged("categoryItem", categoryList = categoryList))

        }
        // sortedWith returns a new list. Index order below therefore follows position, not the
        // order in the response.
        val appCategory = homeResponse.home?.appCategories?.sortedWith(compareBy { it.position })
        if (appCategory?.isNotEmpty() == true) {
            // With one app category, and in the branch for exactly two below, brands come after
            // all app categories.
            if (appCategory.size < 2) {
                for (i in 0 until appCategory.size) {
                    val appCategoryList = getAppCategoryWithTenProductsOnly(appCategory[i])
                    val appCategoryProductList = appCategory[i].products
                    if (appCategoryProductList?.isNotEmpty() == true) {
                        // The flag is computed from the untrimmed list. Example: 12 products
                        // become a 10-item section with showMoreProducts true, while exactly 10
                        // gives false.
                        val showMoreProducts = appCategoryProductList.size > 10
                        arrangeHomeList.add(
                            HomeReArranged(
                                appCategory[i].type,
                                appCategory = appCategoryList,
                                showMoreProducts = showMoreProducts
                            )
                        )
                        // The offer banner follows only index 0. If that category has no products,
                        // no offer banner is added at all.
                        if (i == 0 && offerBanners?.data.isNullOrEmpty().not())
                            arrangeHomeList.add(
                                HomeReArranged(
                                    "offerBannerInHome",
                                    offerBannerList = offerBanners?.data
                                )
                            )
                    }
                }

                if (homeResponse.home?.brands.isNullOrEmpty().not()) {
                    val brandsObject =
                        HomeReArranged(
                            "brandType",
                            brands = homeResponse.home?.brands
                        )
                    arrangeHomeList.add(brandsObject)
                }

            } else if (appCategory.size == 2) {
                for (i in 0 until appCategory.size) {
                    val appCategoryList = getAppCategoryWithTenProductsOnly(appCategory[i])
                    val appCategoryProductList = appCategory[i].products
                    if (appCategoryProductList?.isNotEmpty() == true) {
                        val showMoreProducts = appCategoryProductList.size > 10
                        arrangeHomeList.add(
                            HomeReArranged(
                                appCategory[i].type,
                                appCategory = appCategoryList,
                                showMoreProducts = showMoreProducts
                            )
                        )
                        if (i == 0 && offerBanners?.data.isNullOrEmpty().not())
                            arrangeHomeList.add(
                                HomeReArranged(
                                    "offerBannerInHome",
                                    offerBannerList = offerBanners?.data
                                )
                            )
                    }
                }
                if (homeResponse.home?.brands.isNullOrEmpty().not()) {
                    val brandsObject =
                        HomeReArranged(
                            "brandType",
                            brands = homeResponse.home?.brands
                        )
                    arrangeHomeList.add(brandsObject)
                }
            } else {
                // With three or more app categories, the first two come before brands and the rest
                // come after. Example with four that all have products: cat0, offer banner, cat1,
                // brands, cat2, cat3.
                for (i in 0 until 2) {
                    val appCategoryList = getAppCategoryWithTenProductsOnly(appCategory[i])
                    val appCategoryProductList = appCategory[i].products
                    if (appCategoryProductList?.isNotEmpty() == true) {
                        val showMoreProducts = appCategoryProductList.size > 10
                        arrangeHomeList.add(
                            HomeReArranged(
                                appCategory[i].type,
                                appCategory = appCategoryList,
                                showMoreProducts = showMoreProducts
                            )
                        )
                        if (i == 0 && offerBanners?.data.isNullOrEmpty().not())
                            arrangeHomeList.add(
                                HomeReArranged(
                                    "offerBannerInHome",
                                    offerBannerList = offerBanners?.data
                                )
                            )
                    }

                }
                if (homeResponse.home?.brands.isNullOrEmpty().not()) {
                    val brandsObject =
                        HomeReArranged(
                            "brandType",
                            brands = homeResponse.home?.brands
                        )
                    arrangeHomeList.add(brandsObject)
                }
                // These later sections never get an offer banner.
                for (i in 2 until appCategory.size) {
                    val appCategoryList = getAppCategoryWithTenProductsOnly(appCategory[i])
                    val appCategoryProductList = appCategory[i].products
                    if (appCategoryProductList?.isNotEmpty() == true) {
                        val showMoreProducts = appCategoryProductList.size > 10
                        arrangeHomeList.add(
                            HomeReArranged(
                                appCategory[i].type,
                                appCategory = appCategoryList,
                                showMoreProducts = showMoreProducts
                            )
                        )
                    }

                }
            }
        } else {
            // Without app categories, brands follow the banners and categories directly.
            if (homeResponse.home?.brands.isNullOrEmpty().not()) {
                val brandsObject =
                    HomeReArranged(
                        "brandType",
                        brands = homeResponse.home?.brands
                    )
                arrangeHomeList.add(brandsObject)
            }
        }

        // Only a value of exactly true adds the marker, which is always the last entry. Null or
        // false adds nothing.
        if (configResponse.contactlessDelivery == true) {
            arrangeHomeList.add(
                HomeReArranged("contactLesDelivery")
            )
        }

        return arrangeHomeList
    }

    /**
     * Copies the id, title, description, icon, type and position into a new AppCategory whose
     * products hold at most the first 10 items. The argument itself is not modified. Null or empty
     * products give an empty list, never null.
     */
    private fun getAppCategoryWithTenProductsOnly(appCategory: AppCategory): AppCategory {
        val appCategoryList = AppCategory()
        val appCategoryProductList : MutableList<Products> = ArrayList()
        appCategoryList.id = appCategory.id
        appCategoryList.title = appCategory.title
        appCategoryList.description = appCategory.description
        appCategoryList.icon = appCategory.icon
        appCategoryList.type = appCategory.type
        appCategoryList.position = appCategory.position
        if (appCategory.products?.isNotEmpty() == true) {
            if (appCategory.products!!.size <= 10)
                appCategoryProductList.addAll(appCategory.products!!)
            else {
                for (i in 0 until 10) {
                    appCategoryProductList.add(appCategory.products!![i])
                }
            }
        }
        appCategoryList.products = appCategoryProductList
        return appCategoryList
    }


    /**
     * Wraps the warehouse id and views in a FlushCartAction and passes it to ifViewAttached.
     */
    fun flushCart(
        warehouseId: Int, eventLogs: EventLogs, activity: Activity,
        txvSelectWarehouse: View, position: Int
    ) {
        ifViewAttached(FlushCartAction(this, eventLogs, activity, txvSelectWarehouse, warehouseId))

    }

    fun getCartFromApi(
        eventLogs: EventLogs,
        activity: Activity,
        txvView: View
    ) {
        ifViewAttached(CartViewAction(this, eventLogs, activity, txvView))
    }

    /**
     * Filters landing-page sections by exact title. Known collection titles are kept only when
     * their matching sectionDetails list is non-empty. Any other title is kept unchanged. Input
     * order is preserved, and the contactless marker is appended when the config enables it. A
     * null or empty input yields either an empty list or just the marker.
     */
    internal fun reArrangeLandingPageList(homeItem: List<LandingPageNewHome>?,configResponse: ConfigResponse): MutableList<LandingPageNewHome> {
        val landingPagesWithData : MutableList<LandingPageNewHome> = arrayListOf()
        if (!homeItem.isNullOrEmpty()){
            for (i in 0 until homeItem.size){
                if (homeItem[i].title == "Products Collection"){
                    if (homeItem[i].sectionDetails?.products.isNullOrEmpty().not()){
                        landingPagesWithData.add(homeItem[i])
                    }
                }else if (homeItem[i].title == "Category Collection"){
                    if (homeItem[i].sectionDetails?.categories.isNullOrEmpty().not()){
                        landingPagesWithData.add(homeItem[i])
                    }
                }else if (homeItem[i].title == "Brand/Tags"){
                    // For Brand/Tags, a sectionDetails type of exactly "brand" checks brands. Any
                    // other type, including null, checks tags instead.
                    if (homeItem[i].sectionDetails?.type == "brand"){
                        if (homeItem[i].sectionDetails?.brands.isNullOrEmpty().not()){
                            landingPagesWithData.add(homeItem[i])
                        }
                    }else{
                        if (homeItem[i].sectionDetails?.tags.isNullOrEmpty().not()){
                            landingPagesWithData.add(homeItem[i])
                        }
                    }
                }else{
                    landingPagesWithData.add(homeItem[i])
                }
            }

        }
        if (configResponse.contactlessDelivery == true){
            // Appended as a title-only item, so it always comes after every filtered section.
            landingPagesWithData.add(LandingPageNewHome(title = "contactLesDelivery"))

        }
        return landingPagesWithData
    }
}
