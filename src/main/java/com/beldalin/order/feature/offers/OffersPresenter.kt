/*
 * Drives the offers screen. On first load it chains four steps: the offer banners request, then
 * config, then one page of offer products, then a save of the merged rows to the local database,
 * and it shows the saved model. When the network is down or any step fails, it shows the rows
 * cached in the database instead. Later pages skip banners and the save and only show product rows
 * for the requested page. The interactors and the disposable container are created in attachView,
 * so every method expects the view to have been attached first.
 */
package com.beldalin.order.feature.offers

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

import com.beldalin.order.R
import com.beldalin.order.feature.category.CategoryInteractor
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.order.OrderInteractor
import com.beldalin.order.feature.products.ProductsInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.model.OfferReArrangedDbModel
import com.beldalin.order.feature.shared.model.OffersReArragned
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.splash.SplashInteractor
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Locale

class OffersPresenter(val context: Context?): BasePresenter<OffersView>() {

    /**
     * The interactors stay null until attachView runs. Every call on them uses ?., so a call made
     * before attach builds no stream and subscribes to nothing.
     */
    internal var offersInteractor: OffersInteractor? = null
    private var productsInteractor: ProductsInteractor? = null
    private var mainInteractor: MainInteractor? = null
    private var orderInteractor: OrderInteractor? = null
    internal var splashInteractor: SplashInteractor? = null
    internal var categoryInteractor: CategoryInteractor? = null

    override fun attachView(view: OffersView) {
        super.attachView(view)
        offersInteractor = OffersInteractor()
        productsInteractor = ProductsInteractor()
        mainInteractor = MainInteractor()
        orderInteractor = OrderInteractor()
        splashInteractor = SplashInteractor()
        categoryInteractor = CategoryInteractor()
        // The container is inherited from BasePresenter and replaced on each attach. The
        // subscriptions in the first-load, cache and load-more methods are added to it.
        compositeDisposable = CompositeDisposable()
    }

    /**
     * The flatMap steps run in sequence. Their results are also written into the local variables
     * offerBannerList, configResp and pResp. The final onNext reads them there, because the
     * stream's last value is the saved database model and not the products response.
     */
    fun getAllOfferProducts(accessToken: String, warehouseId: Int, perPage: Int, page: Int, eventLogs: EventLogs, activity: Activity,txvView: View) {
        ifViewAttached { view ->
            if (GlobalUtils.isNetworkAvailable(context)) {
                view.showSkeletonLoading()
                val offerBannerList = ArrayList<BannerHomeModel>()
                var configResp = ConfigResponse()
                var pResp = ProductResponse()
                // A screen event tagged "Banner" is logged before the banner request. A second one
                // tagged "Offer" is logged before the products request.
                eventLogs.screenEvent(eventLogs.getCreateEvent(activity),"Offer",activity,txvView,"Banner")
                offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                    ?.flatMap { response ->
                        if (response.data != null) {
                            // Null banner data leaves the list empty, so reArrangeOfferList adds
                            // no banner row.
                            offerBannerList.addAll(response.data)
                        }
                        // The banner response is not passed on. Only the config result reaches the
                        // next step.
                        splashInteractor?.getConfigs()
                    }
                    ?.flatMap {
                        configResp = it
                        eventLogs.screenEvent(eventLogs.getCreateEvent(activity),"Offer",activity,txvView,"Offer")
                        offersInteractor?.getOfferProductsFromApi(
                            accessToken,
                            warehouseId,
                            perPage,
                            page
                        )
                    }
                    ?.flatMap {
                      // The raw products response is kept so that totalPages and perPage can still
                      // be read in subscribe.
                      pResp = it
                        val offerReArrangedDbModel =
                            reArrangeOfferList(
                                it.data,
                                offerBannerList,
                                true
                            )
                        // The stored model holds both the merged display rows and the unmerged
                        // product list, under id 0.
                        val offerReArrangedResponse = OfferReArrangedDbModel(0, offerReArrangedDbModel,it.data)
                        // Whatever this save call emits becomes the model received in subscribe.
                        offersInteractor?.saveOfferResponseToDb(offerReArrangedResponse, view.getAppDatabase()).getSubscription()

                    }
                    .getSubscription()?.subscribe({ model ->
                        view.hideSkeletonLoading()
                        // The cached rows are cast to a mutable list for the view. The page number
                        // is passed along with them, together with the pagination values taken
                        // from pResp.
                        view.showOfferProductsInView(
                            model?.offerReArrangedDbModel as MutableList<OffersReArragned>,
                            page,
                            pResp.meta?.pagination?.totalPages,
                            pResp.meta?.pagination?.perPage,
                            configResp
                        )
                    },
                        {
                            // An error from any of the four chained steps ends up here. Instead of
                            // showing an error, the handler falls back to the cached offers.
                            view.hideSkeletonLoading()
                            Log.d("OfferPresenter",it.localizedMessage ?: "")
                            getOffersFromDb()

                        })?.let { compositeDisposable?.add(it) }
            }
            else{
                // When offline, the cache is read directly and no screen events are logged.
                getOffersFromDb()
            }
        }
    }

    /**
     * Reads the cached config first and then the cached offers model, and shows only the offers
     * rows.
     */
    internal fun getOffersFromDb(){
        ifViewAttached { view ->
            view.hideSkeletonLoading()
            var configResp = ConfigResponse()
            getConfigsFromDb(
                view.getAppDatabase()
            )
                .flatMap {
                    configResp = it
                    offersInteractor?.getOffersFromDb(
                        view.getAppDatabase()
                    )
                }
                ?.getSubscription()?.subscribe({ data ->

                    view.hideSkeletonLoading()
                    val offerReArrangedDbModel = data.offerReArrangedDbModel
                    // A null row list is shown as an empty list.
                    view.showOffersFromDb(offerReArrangedDbModel.orEmpty())
            },
                {
                    // An empty table is detected only by the error text. The message is lowercased
                    // with the default locale and checked for "query returned empty". In that case
                    // a fixed "No data available." message is shown; any other error goes through
                    // showErrorMsgs.
                    if ((it.localizedMessage ?: "").lowercase(Locale.getDefault())
                            .contains("query returned empty")
                    )
                        view.showErrorMsgInView("No data available.")
                    else {
                        view.hideSkeletonLoading()
                        view.showErrorMsgInView(
                            showErrorMsgs(it.localizedMessage ?: "")
                        )
                    }

                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Unlike first load, this reads config from the database rather than the API. It requests no
     * banners and saves nothing. Only the rows for currentPage are handed to the view.
     */
    fun loadMoreOfferProducts(accessToken: String, warehouseId: Int, perPage: Int, currentPage: Int, eventLogs: EventLogs, activity: Activity,txvView: View) {
        ifViewAttached { view ->
            var configResp = ConfigResponse()
            val offerReArrangedDbModel = ArrayList<OffersReArragned>()
            var pResp = ProductResponse()
            if (GlobalUtils.isNetworkAvailable(context)) {

                getConfigsFromDb(view.getAppDatabase())
                    .flatMap {
                        configResp = it
                        eventLogs.screenEvent(eventLogs.getCreateEvent(activity),"Offer",activity,txvView,"Offer")
                        offersInteractor?.getOfferProductsFromApi(
                            accessToken,
                            warehouseId,
                            perPage,
                            currentPage
                        )
                    }
                    ?.getSubscription()?.subscribe({ response ->
                        val offerReArrangedList = reArrangeOfferList(response?.data, null,false)
                        // Because isFirst is false, the list holds only product rows, never a
                        // banner or "noOffers" row. Null data yields an empty list.
                        view.showOfferProductsInView(
                            offerReArrangedList,
                            currentPage,
                            response?.meta?.pagination?.totalPages,
                            response?.meta?.pagination?.perPage,
                            configResp
                        )

                    },
                        {
                            // A failure here shows a popup and does not fall back to the cache.
                            showMessagePop(showErrorMsgs(it.localizedMessage ?: ""))
                        })?.let { compositeDisposable?.add(it) }
            } else {
                // When offline, the loading indicator is hidden and a no-network popup is shown.
                view.hideLoading()
                showMessagePop(context?.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Builds the row list the view renders. With isFirst true, two banners and three products, the
     * result has four rows: one "banner" row carrying both banners, then three "Offer Products"
     * rows. With isFirst true, banners and an empty product list, it gives a banner row and a
     * "noOffers" row. With isFirst false and an empty list, it gives no rows. A null offerList
     * adds no product rows.
     */
    internal fun reArrangeOfferList(offerList: List<Products>?, bannersList: List<BannerHomeModel>? = null, isFirst: Boolean): List<OffersReArragned> {
        val offerCatlist = ArrayList<OffersReArragned>()
        if (isFirst) {
            if (bannersList.isNullOrEmpty().not())
                offerCatlist.add(
                    OffersReArragned(
                        null,
                        bannersList,
                        "banner"
                    )
                )
        }

        if (offerList != null) {

            // The "noOffers" placeholder is added only on the first page. Later empty pages add
            // nothing.
            if (isFirst and offerList.isEmpty())
                offerCatlist.add(
                    OffersReArragned(
                        null,
                        null,
                        "noOffers"
                    )
                )
            else {
                for (i in 0 until offerList.size) {
                    // Each product's type field is changed in place, so the caller's product
                    // objects change too. A null element is not changed but still gets a row with
                    // a null product.
                    offerList[i]?.type = "Offer Products"
                    offerCatlist.add(
                        OffersReArragned(
                            offerList[i],
                            null,
                            "Offer Products"
                        )
                    )
                }
            }
        }
        return offerCatlist
    }

    /**
     * The warehouse id comes from preferences, not from a parameter. Errors are shown as a toast.
     */
    fun getOfferBanner() {

        ifViewAttached { view ->
            val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
            offersInteractor?.getOfferBannersFromApi(warehouseId, "offer")
                ?.getSubscription()?.subscribe({ response ->
                    view.showOfferBannerInView(response.data.orEmpty())

                }, {
                    view.showToast(it.localizedMessage ?: "")
                })
        }
    }

    // Looks up the title and depth (1 to 3) of the given category in the cached category tree.
    fun getCategoriesFromDb(categoryId: Int) {

        // The title is searched top level first, then second level, then third level under each
        // entry.
        ifViewAttached { view ->

            var level = "1"
            // If no category matches, the defaults of level "1" and an empty title are what reach
            // openCategoryPage.
            var categoryTitle = ""

            categoryInteractor?.getCategoriesFromDb(
                view.getAppDatabase()
            )?.getSubscription()?.subscribe({ response ->

                val data = response.data
                if (!data.isNullOrEmpty()) {
                    for (i in data.indices) {

                        if (data[i].id == categoryId) {
                            categoryTitle = data[i].title ?: ""
                            level = "1"
                            break
                        }

                        if (data[i].subcategories?.data.isNullOrEmpty().not()) {
                            // The !! here is reached only after the isNullOrEmpty check on the
                            // same list has passed.
                            for (j in data[i].subcategories?.data?.indices!!) {
                                if (categoryId == data[i].subcategories?.data?.get(j)?.id) {
                                    categoryTitle =
                                        data[i].subcategories?.data?.get(j)?.title ?: ""
                                    level = "2"
                                    break
                                }

                                if (data[i].subcategories?.data?.get(j)?.subcategories?.data.isNullOrEmpty()
                                    .not()
                                ) {
                                    // The !! on the second-level entry is reached only after that
                                    // entry's child list has been checked as non-empty.
                                    for (k in data[i].subcategories?.data?.get(j)!!.subcategories?.data?.indices!!) {
                                        if (categoryId == data[i].subcategories?.data?.get(
                                                j
                                            )?.subcategories?.data?.get(k)?.id
                                        ) {
                                            categoryTitle =
                                                data[i].subcategories?.data?.get(j)?.subcategories?.data?.get(
                                                    k
                                                )?.title ?: ""
                                            level = "3"
                                            break
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // Navigation happens on every successful read, whether or not a match was found.
                view.openCategoryPage(level, categoryId, categoryTitle)
            },
                {
                    // When the categories cannot be read, only a toast is shown and the category
                    // page is not opened.
                    view.showToast("Error fetching categories.")
                })

        }

    }
}
