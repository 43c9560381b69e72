/*
 * Defines the callbacks the main presenters call on the main screen, on top of the start-chain
 * callbacks it inherits from SplashView.
 */
package com.beldalin.order.feature.main

import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.CategoryById
import com.beldalin.order.feature.shared.model.response.ClosingMessage
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponseObj
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.splash.SplashView

/**
 * The main screen. It can re-run the start chain (retry), so it is a SplashView too.
 */
interface MainView : SplashView {

    /**
     * Receives either the no-network text or an error message already passed through
     * showErrorMsgs.
     */
    fun showRefresh(errorMsg: String?)

    fun hideRetryView()

    /**
     * Called only after a login has succeeded and its response has been saved.
     */
    fun collapseLoginBottomSheetAndDoApiCalls()

    fun showWarehouseFragment()

    fun changeFavIconColorGrey()

    fun changeFavIconColorToFavColor()

    fun showSkeletonLoading()

    fun hideSkeletonLoading()

    fun showProductDetailsInView(
        productResponse: ProductResponseObj?,
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        relatedProducts: List<Products>
    )

    /**
     * calledFrom is the caller's tag passed through unchanged, such as "mainActivityAppRestart"
     * after a warehouse change.
     */
    fun updateCartCountBadge(cartProductsCount: Int, calledFrom: String)

    fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?)

    fun updateFavIdForThrProduct(favId: Int?, productId: String)

    fun changeIsFavToFalse()

    fun setWarehoouseTitle()

    /**
     * Called after a warehouse change succeeds, once the new cart and the title are saved.
     */
    fun doCartCall()

    fun reloadHome()

    fun disableLoginBtn()

    fun enableLoginBtn()

    fun openCategoryPage(catLevel: String, categoryId: Int, categoryTitle: String)

    /**
     * The message can be null, because it is passed on from the config unchanged.
     */
    fun showClosginMsgInView(closingMsg: ClosingMessage?)

    fun showStaticBannerAndTextWhenNoWarehouse()

    fun showUpdateBtns(addToCartResp: CartProduct, productId: Int, position: Int, cartResponse: CartResponse?)

    fun showWarehouse()

    fun hidePullToRefresh()

    fun hideWarehouseInactiveLayout()

    /**
     * The presenter calls this only with a non-empty list.
     */
    fun showPopupBanner(banners: MutableList<BannerHomeModel>)

    /**
     * Receives the data of a category looked up for a push message; it may be null.
     */
    fun handleCategory(categoryById: CategoryById?)

    fun setUpView()
}
