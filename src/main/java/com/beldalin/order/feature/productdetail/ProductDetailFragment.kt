/*
 * Shows one product inside a host activity's bottom sheet and lets the user pick a size, set a
 * quantity, add or update it in the cart, toggle a favourite, watch a promotional video and browse
 * related products. Arguments either carry the product or only its id. The presenter then calls
 * back showProductDetailsInView with cart and config data, which fills the size list, price
 * labels, images and the ADD/UPDATE button, and finally requests the first page of related
 * products. Selection state lives in shared fields such as productSizeList, priceId,
 * isAlwaysAvailable, productStock, cartProductId and isProductInCart, together with the quantity
 * field. Totals are computed by parsing the unit price back out of the price label, so the label
 * must be written before any total is calculated. onViewCreated has to create the lateinit
 * adapters before the presenter is asked to load anything, because its callbacks notify those
 * adapters.
 */
package com.beldalin.order.feature.productdetail

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.brands.BrandsActivity
import com.beldalin.order.feature.fullscreenImage.FullscreenImagesActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.order.OrderActivity
import com.beldalin.order.feature.search.SearchActivity
import com.beldalin.order.feature.seeall.SeeAllActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ProductImagesAdapter
import com.beldalin.order.feature.shared.adapter.ProductSizesAdapter
import com.beldalin.order.feature.shared.adapter.RelatedItemsAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnImageClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.BlurTransformation
import com.beldalin.order.utils.util.FullScreenHelper
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.RegularEditText
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_product_detail.*
import kotlinx.android.synthetic.main.fragment_product_detail.view.*

class ProductDetailFragment : BaseFragment<ProductDetailView?, ProductDetailPresenter?>(), ProductDetailView,
    View.OnClickListener {


    // Images for the selected unit price, followed by the images that have no unit price id, as
    // built by getProductImageListByUPid. This is the list handed to the full-screen image screen.
    var imagesOfSpecificSku: MutableList<Images> = ArrayList()

    // Backing list of productImageAdapter. setProductImagesInRecyclerview refills it in place, so
    // the adapter keeps the same list reference and only needs a notify.
    var productImageList: MutableList<Images> = ArrayList()

    // Backing list of productSizeAdapter, holding the product's unit prices. Entry 0 is the
    // default selection. quantityInCart on an entry is copied from cart data, and an empty string
    // there means that size is not in the cart.
    private val productSizeList: MutableList<UnitPrice> = ArrayList()

    // Handed to RelatedItemsAdapter when it is built. The item click handler indexes into this
    // list by adapter position.
    var relatedItemsList: MutableList<Products> = ArrayList()

    // Cart lines from the latest cart response, replaced whole on each response. A line is matched
    // to the selected size by comparing priceId, as a string, with selectedUnit.id, to find
    // cartProductId.
    var cartProductList: MutableList<CartProduct> = ArrayList()

    // Set true after the presenter reports a successful cart add or quantity change, and set false
    // whenever the user changes the quantity by the buttons or the keyboard.
    var cartUpdated = false

    var currency: String = "NRs"

    // Quantity of the current product in the cart, kept as text; empty means none.
    var productQuantityInCart: String = ""

    // Chooses updateCartApiCall over addToCartApiCall, and the "UPDATE" over the "ADD" label
    // prefix.
    var isProductInCart = false

    // Id of the selected unit price. It is sent with add-to-cart and compared as a string with
    // cart lines' selectedUnit.id.
    var priceId: Int = 0

    // When true, the stock limit is not applied to the requested quantity.
    var isAlwaysAvailable: Boolean = false

    // Stock of the selected unit price. A null stock is stored as 0 here.
    var productStock: Int = 0

    // Id of the cart line sent to updateCart. It stays 0, or keeps its previous value, when no
    // cart line matches.
    var cartProductId: Int = 0

    // Starts from the "productId" argument, -1 when the key is absent, and is replaced by the
    // loaded product's id, or 0, in showProductDetailsInView.
    var productId: Int? = 0

    // Name of the host activity. It decides which host methods showRelatedProduct and
    // closeProductDetailFragment call.
    var fromActivity: String? = "MainActivity"

    // Product currently shown. Favourite state changes are written into this object.
    var product: Products? = null

    // Created in initRelatedItemsRecyclerView. The related-products callbacks use it, so they must
    // not run before onViewCreated.
    lateinit var relatedItemsAdapter: RelatedItemsAdapter

    // Created in initImagesRecyclerView over productImageList.
    lateinit var productImageAdapter: ProductImagesAdapter

    // Created in initSizesRecyclerView over productSizeList. Several presenter callbacks notify
    // it, so it must exist before they run.
    lateinit var productSizeAdapter: ProductSizesAdapter

    // Quantity shown after the last sync with the cart. It is refreshed whenever the field is set
    // from cart data.
    var previousQ: Int = 0

    // Null until the player view reports onReady. Until then cueVideo only stores the id.
    private var youTubePlayerProduct: YouTubePlayer? = null

    // Last video id requested. It is kept so onReady can cue a link that arrived before the player
    // was ready.
    private var currentVideoId: String? = null

    // Lifecycle the player view observes, set once in initYoutubePlayer.
    private var lifecycleYt: Lifecycle? = null

    // Pagination of related products. currentPage starts at pageStart and grows by one per
    // loadMoreItems. totalPages and perPage come from the first response's pagination meta.
    // isLastPage and isLoading are what PaginationScrollListener asks before loading more.
    private val pageStart = 1
    private var totalPages = 1
    private var perPage = 1
    private var currentPage = pageStart
    private var isLastPage = false
    private var isLoading = false

    // Selling price of the first unit price, or 0.0 when there is none.
    var productPrice: Double = 0.0

    // Built from the host activity in onViewCreated.
    lateinit var fullScreenHelper: FullScreenHelper

    // Inflated on the first onCreateView and returned again on later calls. Its widgets, listeners
    // and text therefore outlive a recreated fragment view, which is why viewListenersAdded
    // exists.
    private lateinit var myView: View

    // Becomes true at the end of the first onViewCreated. It keeps the text watcher and player
    // listener from being added twice to the same view.
    private var viewListenersAdded = false

    // Replaced by the shared EventLogs instance in onViewCreated. It is passed into each presenter
    // request.
    var eventLogs: EventLogs = EventLogs()

    // Inflates fragment_product_detail only when myView has not been set, so later calls hand back
    // the same view with its earlier state.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_product_detail, container, false)
        }
        return myView

    }

    // The order matters here. initViews builds the adapters, initListener wires clicks, the
    // quantity is reset to "1", and only then does getProductIdFromIntent start loading, whose
    // callbacks use the adapters and the quantity field.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventLogs = EventLogs.getInstance()
        fullScreenHelper = FullScreenHelper(activity)
        initViews()
        initListener()
        if (!viewListenersAdded) initTextChangeListener()

        // Resets the quantity to one unit for each product shown. The ADD totals computed later
        // multiply the label price by this value, so it must hold an integer.
        myView.txvCartQuantityBottomSheet?.setText("1")

        getProductIdFromIntent()

        // The view is reused, so its text watcher and player listener are added only once.
        if (!viewListenersAdded) initYoutubePlayer()
        viewListenersAdded = true

    }

    // Shows the error, or a generic message when it is null. Pressing OK calls
    // reloadApplication(false) from BaseFragment.
    override fun showErrorMsgAndReloadApp(error: String?) {

        CustomDialog.showMessagePop(context, error
            ?: "Something went wrong.", object : DialogListener {
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })

    }

    // Dispatches by comparing the clicked view with each widget of myView. Several widgets share
    // an action, for example two add buttons, two favourite buttons and two close icons.
    override fun onClick(view: View?) {
        when {
            // The keyboard is hidden before the request, so a typed quantity is not left mid-edit
            // on screen while the cart call runs.
            view == myView.rllAddToCartBtn -> {
                GlobalUtils.hideKeyboard(context, myView.rllProdDetail)
                handleAddUpdateCart()
            }
            view == myView.btnAddToCart -> {
                GlobalUtils.hideKeyboard(context, myView.rllProdDetail)
                handleAddUpdateCart()
            }
            // Plus raises the quantity by one, up to 999. An empty field counts as 0 and a value
            // of 999 is left unchanged. Example: field "3" and label "NRs 120" give quantity 4 and
            // the label "ADD NRs " plus formatNumber(480.0).
            view == myView.imvPlus -> {
                cartUpdated = false
                var temp = txvCartQuantityBottomSheet?.text.toString()
                if (temp == "") {
                    temp = "0"
                }
                val quantity = temp.toInt()
                if (quantity <= 998) {
                    myView.txvCartQuantityBottomSheet.setText("${quantity + 1}")

                    // The unit price is taken from the price label text rather than from the
                    // model, so it reflects whichever size or offer price was written last.
                    val productPrice = myView.txvProductPrice.text.toString()
                        .substringAfter("${currency} ")
                        .toDouble() * (quantity + 1)

                    if (isProductInCart) {
                        setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(productPrice)}")
                    } else {
                        setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
                    }

                    myView.txvCartQuantityBottomSheet.setText("${quantity + 1}")
                    productQuantityInCart = "${quantity + 1}"
                }
            }
            // Minus lowers the quantity by one but not below 1. An empty field or "0" stays 0 and
            // "1" stays 1. Example: "5" becomes 4, and with "NRs 120" the label shows
            // formatNumber(480.0).
            view == myView.imvMinus -> {
                cartUpdated = false
                var temp = txvCartQuantityBottomSheet?.text.toString()
                if (temp == "") {
                    temp = "0"
                }
                val quantity = temp.toInt()
                val subtractNumber = when (quantity) {
                    0 -> {
                        0
                    }
                    1 -> {
                        1
                    }
                    else -> {
                        quantity - 1
                    }
                }
                myView.txvCartQuantityBottomSheet.setText("${subtractNumber}")
                productQuantityInCart = "${subtractNumber}"

                val productPrice = myView.txvProductPrice.text.toString()
                    .substringAfter("${currency} ")
                    .toDouble() * subtractNumber

                if (isProductInCart) {
                    setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(productPrice)}")
                } else {
                    setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
                }
            }
            view == myView.imvFavorites -> {
                addOrRemoveFav()
            }
            view == myView.imvFavBg -> {
                addOrRemoveFav()
            }
            view == myView.imvCloseIcon -> {
                closeProductDetailFragment()
            }
            view == myView.imvCloseProduct -> {
                closeProductDetailFragment()
            }
            view == myView.rllProdDetail -> {
                GlobalUtils.hideKeyboard(context, rllProdDetail)
            }
            view == myView.imvImageLarge -> {
                openFullScreenActivity()
            }
        }
    }

    // Opens the full-screen gallery with the images of the selected size and the index currently
    // shown large. The cast works because imagesOfSpecificSku is assigned ArrayList instances from
    // getProductImageListByUPid.
    private fun openFullScreenActivity() {
        val fullScreenImgIntent = Intent(context, FullscreenImagesActivity::class.java)
        fullScreenImgIntent.putParcelableArrayListExtra(
            "productImagesList",
           imagesOfSpecificSku as ArrayList<out Parcelable>
        )
        fullScreenImgIntent.putExtra("itemPlace", imagePos)
        fullScreenImgIntent.putExtra("productName", product?.title)
        startActivity(fullScreenImgIntent)
    }

    // Shows the progress bar and makes both add targets unclickable while a cart request runs.
    // enableAddBtn undoes this once the presenter is done.
    override fun disableAddBtn() {
        myView.prbCartAddUpdate?.viewVisible()
        myView.btnAddToCart?.isClickable = false
        myView.rllAddToCartBtn?.isClickable = false
        myView.rllAddToCartBtn?.background = context?.getDrawable(R.drawable.corner_radius_ten)
    }

    override fun enableAddBtn() {
        myView.btnAddToCart?.isClickable = true
        myView.rllAddToCartBtn?.isClickable = true
        myView.rllAddToCartBtn?.background = context?.getDrawable(R.drawable.corner_radius_ten)
        myView.prbCartAddUpdate?.viewGone()
    }

    // Does nothing while the button's lowercased text equals the out_of_stock_lowercase string. An
    // empty quantity becomes "1" first, so both cart calls get a number. It then updates an
    // existing cart line or adds a new one, according to isProductInCart.
    private fun handleAddUpdateCart() {
        val btnText = myView.btnAddToCart.text.toString()
        if (btnText.toLowerCase() != getString(R.string.out_of_stock_lowercase)) {
            if (myView.txvCartQuantityBottomSheet.text.toString() == "") {
                myView.txvCartQuantityBottomSheet?.setText("1")
            }
            if (isProductInCart) {
                updateCartApiCall()
            } else {
                addToCartApiCall()
            }
        }
    }

    // The presenter gets the fragment's context.
    override fun createPresenter(): ProductDetailPresenter? {
        return ProductDetailPresenter(context)
    }

    // Swaps the shimmer placeholder for the real content.
    override fun hideSkeletonLoading() {
        myView.srvProductDetail?.viewVisible()
        myView.rllShimmerLayout?.viewGone()
    }

    // The second pair of favourite icons, the ones ending in 1, follows the login state here as in
    // initViews, before the shimmer is shown.
    override fun showSkeletonLoading() {

        if (PreferenceUtils.getLoggedInStatus(context) == true) {
            myView.imvFavBg1?.viewVisible()
            myView.imvFavorites1?.viewVisible()
        } else {
            myView.imvFavBg1?.viewGone()
            myView.imvFavorites1?.viewGone()
        }
        myView.srvProductDetail?.viewGone()
        myView.rllShimmerLayout?.viewVisible()
    }

    // Called by the presenter with the product, the cart and the config. It sets the currency,
    // stores the cart lines, and decides between ADD and UPDATE by looking for a cart line with
    // this product's id. It then calls setValuesInView, which rebuilds the size list and price
    // from entry 0 of the unit prices.
    override fun showProductDetailsInView(
        productResponse: Products,
        cartResponse: CartResponse,
        configResponse: ConfigResponse
    ) {

        // The currency is set first, because every price label and every parse below depends on
        // it.
        currency = configResponse.currency ?: "NRs"
        product = productResponse

        val cartProducts: List<CartProduct>? = cartResponse.cartProducts

        cartProductList.clear()
        if (cartProducts != null && !cartProducts.isEmpty()) {
            cartProductList.addAll(cartProducts)
        } else {
            isProductInCart = false
            myView.lnlUpdateCart?.viewVisible()
        }

        productId = productResponse.id ?: 0

        // Each cart line is examined. A line for another product resets the button to ADD for one
        // unit. A matching line with an empty selectedUnit.cartQuantity takes its quantity into
        // the field and stops the loop. A matching line with a non-empty selectedUnit.cartQuantity
        // records the line id and marks the size, and the loop goes on.
        if (cartProducts != null && !cartProducts.isEmpty()) {
            for (i in cartProducts.indices) {
                if (productId == cartProducts[i].product?.id) {
                    if (cartProducts[i].selectedUnit?.cartQuantity == "") {
                        updateSizesList(productResponse)
                        productQuantityInCart = cartProducts[i].quantity.toString()
                        cartProductId = cartProducts[i].id ?: 0
                        // An empty quantity means the line holds nothing, so the product is
                        // treated as not in the cart. The loop stops with an ADD label for the
                        // field's quantity.
                        if (productQuantityInCart == "") {
                            isProductInCart = false
                            myView.lnlUpdateCart?.viewVisible()
                            val productQuantity =
                                myView.txvCartQuantityBottomSheet.text.toString().toInt()
                            val productPrice = myView.txvProductPrice.text.toString()
                                .substringAfter("${currency} ")
                                .toDouble() * productQuantity

                            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
                            break
                        } else {
                            myView.txvCartQuantityBottomSheet?.setText(productQuantityInCart)
                        }
                        updateProductSizeList(cartProducts[i])
                        // Remembers the quantity now in the cart before the label switches to
                        // UPDATE with that quantity times the unit price.
                        previousQ = myView.txvCartQuantityBottomSheet?.text.toString().toInt()
                        isProductInCart = true
                        myView.lnlUpdateCart?.viewVisible()
                        setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
                        break
                    } else {

                        cartProductId = cartProducts[i].id ?: 0
                        updateSizesList(productResponse)
                        updateProductSizeList(cartProducts[i])
                        setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")

                    }
                } else {
                    isProductInCart = false
                    myView.lnlUpdateCart?.viewVisible()
                    updateSizesList(productResponse)
                    // The field's quantity, normally the "1" set in onViewCreated, times the label
                    // price gives the ADD total. Example: "1" and "NRs 250" give
                    // formatNumber(250.0).
                    val productQuantity =
                        myView.txvCartQuantityBottomSheet.text.toString().toInt()
                    val productPrice = myView.txvProductPrice.text.toString()
                        .substringAfter("${currency} ")
                        .toDouble() * productQuantity

                    setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
                }
            }
        } else {
            isProductInCart = false
            myView.lnlUpdateCart?.viewVisible()
            updateSizesList(productResponse)

            val productQuantity = myView.txvCartQuantityBottomSheet.text.toString().toInt()
            val productPrice = myView.txvProductPrice.text.toString()
                .substringAfter("${currency} ")
                .toDouble() * productQuantity

            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
        }
        setValuesInView(productResponse)
    }

    // Appends a further page of related products. The loading footer is removed first and added
    // back only while pages remain. Example: with totalPages 3, page 2 gets a footer, and page 3
    // sets isLastPage so scrolling stops asking for more.
    override fun showMoreRelatedProducts(response: ProductResponse?) {
        relatedItemsAdapter.removeLoadingFooter()
        isLoading = false
        relatedItemsAdapter.addAll(response?.data)
        if (currentPage < totalPages) relatedItemsAdapter.addLoadingFooter() else isLastPage = true
    }

    // The presenter can ask the host to collapse the sheet through this method.
    override fun collapseProductDetail() {
        closeProductDetailFragment()
    }


    // Shows the first page of related products, or hides the section when the list is null or
    // empty. The adapter is refilled and the footer decided only when the response carries
    // totalPages; without it the section is shown but the adapter keeps its old items.
    override fun showRelatedProductsInView(relatedProdResponse: ProductResponse?) {

        val hasRelatedProducts = relatedProdResponse?.data
        relatedItemsAdapter.setCurrency(currency)

        if (hasRelatedProducts.isNullOrEmpty()) {
            myView.rcvRelatedItems?.viewGone()
            myView.txvRelatedItems?.viewGone()
        } else {

            myView.rcvRelatedItems?.viewVisible()
            myView.txvRelatedItems?.viewVisible()

            if (relatedProdResponse?.meta?.pagination?.totalPages != null) {
                this.totalPages = relatedProdResponse.meta?.pagination?.totalPages!!
                this.perPage = relatedProdResponse.meta?.pagination?.perPage ?: 1

                relatedItemsAdapter.clearAll()
                relatedItemsAdapter.addAll(hasRelatedProducts)
                if (currentPage < totalPages) relatedItemsAdapter.addLoadingFooter()
                else isLastPage = true
            }
        }
    }

    // While the related-items shimmer is visible, the separator is re-anchored below the
    // description divider. hideRelatedProductSkeletonLoading moves it back below fragContainer.
    override fun showRelatedProductsSkeletonLoading() {

        myView.txvRelatedItems?.viewGone()
        myView.rcvRelatedItems.viewGone()
        myView.sflRelatedItemsMain?.viewVisible()

        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(RelativeLayout.BELOW, R.id.txvDescDivider)

        myView.vwSeparator.layoutParams = params

    }

    override fun hideRelatedProductSkeletonLoading() {
        myView.sflRelatedItemsMain?.viewGone()
        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(RelativeLayout.BELOW, R.id.fragContainer)

        myView.vwSeparator.layoutParams = params
    }

    // Re-enables the favourite buttons that addOrRemoveFav disabled, once the presenter's request
    // has finished.
    override fun enableFavBtns() {
        myView.imvFavorites?.isEnabled = true
        myView.imvFavBg?.isEnabled = true
    }

    // Both favourite buttons are disabled until enableFavBtns, so a second tap cannot start a
    // parallel request. A favourite product is removed by its favoriteId, 0 when missing.
    // Otherwise it is added by productId in the current warehouse.
    private fun addOrRemoveFav() {
        myView.imvFavorites?.isEnabled = false
        myView.imvFavBg?.isEnabled = false
        if (product?.isFavorite == true) {
            activity?.let {
                presenter?.deleteFav(
                    product?.favoriteId ?: 0,
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }
        } else {
            activity?.let {
                presenter?.addToFav(
                    getWarehouseId(),
                    productId.toString(),
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }
        }
    }

    // Index of the image shown large. It is reset to 0 when a product or a size is selected, and
    // it is passed to the full-screen gallery.
    var imagePos = 0
    // Fills the screen for a product: video card, first price, description and images, then the
    // size list with entry 0 selected. Finally the content replaces the shimmer and related
    // products are requested for this product's id.
    private fun setValuesInView(products: Products) {

        product = products

        // A missing or blank link hides both the video title and its card. Otherwise the link is
        // cued in the player.
        if (products.link.isNullOrEmpty() || products.link.isNullOrBlank()) {
            myView.txvPromotionalVideo?.viewGone()
            myView.crvVideo?.viewGone()
        } else {
            cueVideo(products.link)
            myView.txvPromotionalVideo?.viewVisible()
            myView.crvVideo?.viewVisible()
        }

        productPrice = products.unitPrice?.firstOrNull()?.sellingPrice ?: 0.0
        // When sizes are already loaded, entry 0's price and cart state are applied right away,
        // before the images and the size list are rebuilt.
        if (productSizeList.isNotEmpty()) {
            setZeroPositionQuantityAndPrice()
        }


        setProductDesc(products)

        imagePos = 0
        // The image strip starts with the images of the first unit price, followed by the shared
        // ones.
        if (!products.unitPrice.isNullOrEmpty()) {
            imagesOfSpecificSku =
                getProductImageListByUPid(product?.images, product?.unitPrice?.get(0)?.id)
            setProductImagesInRecyclerview(imagesOfSpecificSku)
        }

        // Rebuilds productSizeList from this product. Entry 0 becomes selected, and the label and
        // cart state come from it.
        updateSizesList(products)

        myView.rllShimmerLayout?.visibility = View.GONE
        myView.srvProductDetail?.visibility = View.VISIBLE

        getRelatedProductApiCall(products.id ?: 0)

    }

    // Requests related products for the product in the current warehouse. The results arrive in
    // showRelatedProductsInView.
    private fun getRelatedProductApiCall(productId: Int) {
        activity?.let {
            presenter?.getRelatedProducts(
                productId,
                getWarehouseId(),
                eventLogs,
                it,
                txvCartQuantityBottomSheet
            )
        }
    }

    // Reads the host name, the product id and an optional parcelled product from the arguments.
    // Without a parcelled product, the product is fetched by id in the stored warehouse. With one,
    // the presenter only adds favourite and cart quantity data to it. Both paths end in
    // showProductDetailsInView.
    private fun getProductIdFromIntent() {
        fromActivity = arguments?.getString("fromActivity")
        productId = arguments?.getInt("productId", -1)

        product = arguments?.getParcelable("productDetail")

        val regionId = PreferenceUtils.getWarehouseIdFromPref(context)

        if(product == null) {
            activity?.let {
                presenter?.getProductById(
                    "",
                    regionId,
                    productId ?: 0,
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }
        }  else {
            activity?.let {
                presenter?.addFavAndCartQntyToProductDetail(
                    product,
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }
        }

    }

    // Loads the first image into the large view and a blurred copy into the background. It then
    // sets the favourite icon, the description and the title. The description is HTML, parsed in
    // compact mode from API 24 on and with the older call below that, and then trimmed. A blank
    // description shows the no_description text.
    private fun setProductDesc(products: Products) {

        if (!products.images.isNullOrEmpty()) {
            Picasso.get().load(products.images?.get(0)?.imageName)
                .placeholder(R.drawable.ic_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.imvImageLarge))
        }

        // The blurred background is requested even when the product has no images, since
        // firstOrNull gives null in that case.
        Picasso.get().load(products.images?.firstOrNull()?.imageName).centerCrop().fit()
            .transform(BlurTransformation(context!!))
            .into(requireView().findViewById<ImageView>(R.id.imvImageBg))

        if (products.isFavorite == true) {
            changeFavIconColorToFavColor()
        } else {
            changeFavIconColorGrey()
        }

        if (!products.description.isNullOrBlank() && !products.description?.trim().isNullOrEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // This reads product rather than products. setValuesInView assigned both the same
                // object just before calling here.
                myView.txvDescriptionText?.text =
                    Html.fromHtml(
                        product?.description ?: "",
                        Html.FROM_HTML_MODE_COMPACT
                    ).trim()
            } else {
                myView.txvDescriptionText?.text =
                    Html.fromHtml(product?.description ?: "").trim()
            }
        } else {
            myView.txvDescriptionText?.text = getString(R.string.no_description)
        }
        myView.txvProductName?.text = products.title
        // Clipping to the outline makes the image and overlay follow their background's rounded
        // shape.
        myView.imvImageLarge?.clipToOutline = true
        myView.imvImageBgOverlay?.clipToOutline = true

    }

    override fun changeFavIconColorToFavColor() {
        myView.imvFavorites?.setImageDrawable(context?.getDrawable(R.drawable.ic_iconly_bold_heart))
    }

    override fun changeFavIconColorGrey() {
        myView.imvFavorites?.setImageDrawable(context?.getDrawable(R.drawable.ic_pf_unfaved))
    }

    // Clears the favourite flag and id on the shown product after a removal. When the host is
    // MainActivity, its favourites list is also told to drop the item.
    override fun changeIsFavToFalse() {
        product?.isFavorite = false
        product?.favoriteId = null
        when (fromActivity) {
            "MainActivity" -> {
                (activity as? MainActivity)?.removeFavFromList()
            }
        }
    }

    // Stores the id returned for a new favourite, so the next tap can delete it with deleteFav.
    override fun updateFavIdForThrProduct(favId: Int?, productId: String) {

        product?.isFavorite = true
        product?.favoriteId = favId

    }

    // After a cart change, copies the new quantity onto the size whose id, as a string, equals the
    // cart line's selectedUnit.id, so the size strip shows it.
    override fun updateCartProductQuantityForMultiSku(cartProduct: CartProduct?) {
        cartUpdated = true
        for (i in productSizeList.indices) {
            if (cartProduct?.selectedUnit?.id == productSizeList[i].id.toString()) {
                productSizeList[i].quantityInCart = cartProduct?.quantity.toString()
            }
        }
        productSizeAdapter.notifyDataSetChanged()
    }

    // Handles a successful add-to-cart. It replaces cartProductList with the returned cart. While
    // the add button is visible, it switches to update mode: it stores the new cart line id and
    // quantity, sets the UPDATE total, and records the quantity on the matching size.
    override fun showUpdateBtns(
        addToCartResp: CartProduct,
        productId: Int,
        position: Int,
        cartResponse: CartResponse?
    ) {
        cartUpdated = true

        cartProductList.clear()
        if (!cartResponse?.cartProducts.isNullOrEmpty()) {
            cartResponse?.cartProducts?.let { cartProductList.addAll(it) }
        }

        if (myView.btnAddToCart.visibility == View.VISIBLE) {
            isProductInCart = true
            myView.lnlUpdateCart?.viewVisible()
            cartProductId = addToCartResp.id ?: 0
            myView.txvCartQuantityBottomSheet.setText(addToCartResp.quantity.toString())
            previousQ = myView.txvCartQuantityBottomSheet?.text.toString().toInt()
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
            for (i in productSizeList.indices) {
                if (addToCartResp.selectedUnit?.id == productSizeList[i].id.toString()) {
                    productSizeList[i].quantityInCart = addToCartResp.quantity.toString()
                }
            }
            productSizeAdapter.notifyDataSetChanged()
        }

    }

    // Shows the message. Pressing OK clears application data through BaseFragment and collapses
    // the sheet.
    override fun closeBottomSheet(msg: String?) {
        CustomDialog.showMessagePop(context, msg, object : DialogListener {
            override fun onOkClicked() {
                context?.let { clearApplicationData(it) }
                closeProductDetailFragment()
            }
        })
    }

    // An empty list hides the thumbnail strip and leaves the large image as it was. Otherwise the
    // strip is refilled, the first image is marked selected, and it is loaded into the large and
    // blurred views. The flags are set on the same objects productImageList holds, so the adapter
    // sees them.
    private fun setProductImagesInRecyclerview(images: MutableList<Images>?) {
        if (images.isNullOrEmpty()) {
            myView.rcvProdImages?.visibility = View.GONE
        } else {
            myView.rcvProdImages?.visibility = View.VISIBLE
            productImageList.clear()
            productImageList.addAll(images)
            for (i in images.indices) {
                images[i].isSelected = false
            }
            images[0].isSelected = true
            productImageAdapter.notifyDataSetChanged()
            Picasso.get().load(images[0].imageName).placeholder(R.drawable.ic_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.imvImageLarge))

            Picasso.get().load(images[0].imageName).centerCrop().fit()
                .transform(BlurTransformation(context!!))
                .into(requireView().findViewById<ImageView>(R.id.imvImageBg))
        }
    }

    // The ..1 favourite icons follow the login state. The three adapters are created here, before
    // any data is loaded.
    private fun initViews() {

        if (PreferenceUtils.getLoggedInStatus(context) == true) {
            myView.imvFavBg1?.viewVisible()
            myView.imvFavorites1?.viewVisible()
        } else {
            myView.imvFavBg1?.viewGone()
            myView.imvFavorites1?.viewGone()
        }

        initImagesRecyclerView()
        initSizesRecyclerView()
        initRelatedItemsRecyclerView()
    }

    private fun initRelatedItemsRecyclerView() {

        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        myView.rcvRelatedItems?.apply {
            layoutManager = linearLayoutManager
        }

        // A related item with a null id is opened with id 1.
        relatedItemsAdapter = RelatedItemsAdapter(context, relatedItemsList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                showRelatedProduct(
                    relatedItemsList[position].id ?: 1,
                    relatedItemsList[position]
                )
            }
        })
        myView.rcvRelatedItems.adapter = relatedItemsAdapter

        /*
        Pagination Related Code
         */
        myView.rcvRelatedItems?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            // isLoading is set before the request, so the scroll listener does not fire again
            // until showMoreRelatedProducts clears it.
            override fun loadMoreItems() {
                isLoading = true
                currentPage += 1
                loadMoreRelatedProducts(currentPage)
            }

            override fun isLastPage(): Boolean =
                this@ProductDetailFragment.isLastPage

            override fun isLoading(): Boolean {
                return isLoading
            }

        })
    }

    // Requests the given page of products related to productId, or to 0 when it is null, in the
    // current warehouse.
    internal fun loadMoreRelatedProducts(page: Int) {
        presenter?.loadMoreRelatedProducts(productId ?: 0, getWarehouseId(), page)
    }

    // Opens the tapped related product in the host activity, because each host shows the detail
    // sheet itself. The argument order differs by host, and NotificationActivity gets only the id.
    // A null or unlisted name falls to SubCategoryActivity. The safe cast makes a mismatched host
    // do nothing.
    private fun showRelatedProduct(productId: Int, productDetail: Products) {
        when (fromActivity) {
            "MainActivity" -> {
                (activity as? MainActivity)?.showFragment(productDetail, productId)
            }
            "SearchActivity" -> {
                (activity as? SearchActivity)?.showFragment(
                    productId,
                    productDetail
                )
            }
            "NotificationActivity" -> {
                (activity as? NotificationActivity)?.showFragment(productId)
            }
            "SeeAllActivity" -> {
                (activity as? SeeAllActivity)?.showFragment(productId, productDetail)
            }
            "BrandsActivity" -> {
                (activity as? BrandsActivity)?.showFragment(productDetail, productId)
            }
            "OrderActivity" -> {
                (activity as? OrderActivity)?.showFragment(productId, productDetail)
            }
            else -> {
                (activity as? SubCategoryActivity)?.showFragment(productId, productDetail)
            }
        }
    }

    // Collapses the host's bottom sheet. The host is chosen by fromActivity, with the same
    // fallback to SubCategoryActivity and the same safe casts as showRelatedProduct.
    private fun closeProductDetailFragment() {
        when (fromActivity) {
            "MainActivity" -> {
                (activity as? MainActivity)?.collapseDetailBottomSheet()
            }
            "SearchActivity" -> {
                (activity as? SearchActivity)?.collapseDetailBottomSheet()
            }
            "NotificationActivity" -> {
                (activity as? NotificationActivity)?.collapseBottomSheet()
            }
            "SeeAllActivity" -> {
                (activity as? SeeAllActivity)?.collapseBottomSheet()
            }
            "BrandsActivity" -> {
                (activity as? BrandsActivity)?.collapseBottomSheet()
            }
            "OrderActivity" -> {
                (activity as? OrderActivity)?.collapseDetailBottomSheet()
            }
            else -> {
                (activity as? SubCategoryActivity)?.collapseBottomSheet()
            }
        }
    }

    private fun initImagesRecyclerView() {

        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        myView.rcvProdImages?.apply {
            layoutManager = linearLayoutManager
        }

        productImageAdapter =
            ProductImagesAdapter(context, productImageList, object : OnImageClicked {
                // A tap marks that thumbnail alone as selected, remembers its index for the
                // gallery, and loads it into the large and blurred views.
                override fun onImageClicked(position: Int) {
                    imagePos = position
                    for (i in productImageList.indices) {
                        productImageList[i].isSelected = false
                    }
                    productImageList[position].isSelected = true

                    Picasso.get().load(productImageList[position].imageName)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(requireView().findViewById<ImageView>(R.id.imvImageLarge))

                    Picasso.get().load(productImageList[position].imageName).centerCrop().fit()
                        .transform(BlurTransformation(context!!))
                        .into(requireView().findViewById<ImageView>(R.id.imvImageBg))

                    productImageAdapter.notifyDataSetChanged()
                }
            })

        myView.rcvProdImages.adapter = productImageAdapter
    }

    private fun initSizesRecyclerView() {

        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        myView.rcvProdSizeOrSku?.apply {
            layoutManager = linearLayoutManager
        }
        productSizeAdapter =
            ProductSizesAdapter(context, productSizeList, object : OnItemClick {
                // A tap selects that size and makes its id, availability and stock current. It
                // rebuilds the image strip for that unit price and then refreshes the price,
                // quantity and button through updateQAndPrice.
                override fun onItemClick(position: Int) {
                    imagePos = 0
                    for (i in productSizeList.indices) {
                        productSizeList[i].isSelected = false
                    }
                    productSizeList[position].isSelected = true



                    priceId = productSizeList[position].id ?: 0
                    isAlwaysAvailable = productSizeList[position].alwaysAvailable ?: false
                    productStock = productSizeList[position].stock ?: 0

                    productSizeAdapter.notifyDataSetChanged()

                    imagesOfSpecificSku = getProductImageListByUPid(
                        product?.images,
                        productSizeList[position].id
                    )
                    setProductImagesInRecyclerview(imagesOfSpecificSku)

                    updateQAndPrice(position)
                }
            })

        myView.rcvProdSizeOrSku.adapter = productSizeAdapter
    }

    // Returns the images tied to the given unit price id first, then the images with no unit price
    // id, each group in its original order. Example: a(5), b(null), c(7), d(5) with uid 5 gives a,
    // d, b. A null or empty input gives an empty list.
    private fun getProductImageListByUPid(
        imageList: MutableList<Images>?,
        uid: Int?
    ): MutableList<Images> {

        val listA: MutableList<Images> = ArrayList()
        val listB: MutableList<Images> = ArrayList()
        val listC: MutableList<Images> = ArrayList()

        if (!imageList.isNullOrEmpty()) {
            for (i in imageList.indices) {
                if (imageList[i].unitPriceId == uid) {
                    listA.add(imageList[i])
                }
            }
            for (i in imageList.indices) {
                if (imageList[i].unitPriceId == null) {
                    listB.add(imageList[i])
                }
            }

            listC.addAll(listA)
            listC.addAll(listB)

        }
        return listC
    }

    // Writes the size's price label first, because the totals below parse it. A size that is not
    // in the cart resets the quantity to 1 with an ADD total. A size in the cart shows its cart
    // quantity with UPDATE. The matching cart line id is then looked up, and the stock check can
    // still replace the label.
    private fun updateQAndPrice(position: Int) {

        updatePriceWrtOffer(position)

        if (productSizeList[position].quantityInCart == "") {
            val mProductPrice = myView.txvProductPrice.text.toString().substringAfter("$currency ")
            isProductInCart = false
            myView.lnlUpdateCart?.viewVisible()
            myView.txvCartQuantityBottomSheet?.setText("1")

            // The field was just set to "1", so the ADD total equals the unit price. Example: "NRs
            // 90" gives formatNumber(90.0).
            val mQuantity = myView.txvCartQuantityBottomSheet?.text.toString().toInt()
            val productPrice = mProductPrice.toDouble() * mQuantity
            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
        } else {
            isProductInCart = true
            myView.lnlUpdateCart?.viewVisible()
            myView.txvCartQuantityBottomSheet?.setText(productSizeList[position].quantityInCart)
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")

            previousQ = myView.txvCartQuantityBottomSheet?.text.toString().toInt()
        }
        for (i in cartProductList.indices) {
            if (priceId.toString() == cartProductList[i].selectedUnit?.id) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }

        checkStock(position)
    }

    // With an offer, the new price is shown and the old price is struck through next to it.
    // Without one, the selling price is shown and the old price view is hidden. A missing price
    // shows as 0.0.
    private fun updatePriceWrtOffer(position: Int) {
        if (productSizeList[position].hasOffer == true) {
            val oldPrice = productSizeList[position].oldPrice
            val newPrice = productSizeList[position].newPrice


            myView.txvProductPrice?.text = getString(R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    newPrice ?: 0.0
                )
            )
            
            myView.txvProductPriceOld?.text = getString(R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    oldPrice ?: 0.0
                )
            )
            myView.txvProductPriceOld?.viewVisible()

            // OR-ing in the flag keeps the view's other paint flags and adds the strike-through.
            myView.txvProductPriceOld?.paintFlags = myView.txvProductPriceOld?.paintFlags?.or(
                Paint.STRIKE_THRU_TEXT_FLAG
            )!!
        } else {
            val sellingPrice = productSizeList[position].sellingPrice

            myView.txvProductPrice?.text = getString(
                R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                    sellingPrice ?: 0.0
                )
            )
            myView.txvProductPriceOld?.viewGone()
        }
        checkStock(position)
    }

    // A stock of exactly 0 shows the out_of_stock label and hides the quantity controls. A null
    // stock is not treated as out of stock.
    private fun checkStock(position: Int) {
        if (productSizeList[position].stock != null && productSizeList[position].stock == 0) {
            setAddToCartBgAndText(getString(R.string.out_of_stock))
            myView.lnlUpdateCart?.viewGone()
        }
    }

    // Multiplies the field's quantity by the unit price parsed from the price label. Example: "3"
    // and "NRs 150" give formatNumber(450.0). The field must hold an integer, since toInt throws
    // on empty text.
    private fun getPriceAfterUpdate(): String {
        val productQuantity = myView.txvCartQuantityBottomSheet.text.toString().toInt()
        val productPrice = myView.txvProductPrice.text.toString()
            .substringAfter("${currency} ")
            .toDouble() * productQuantity
        return GlobalUtils.formatNumber(productPrice)
    }

    // With a single unit price, the size strip is shown only when that entry has a size. Its price
    // and stock come straight from entry 0. With several unit prices, or none, the strip is shown.
    private fun updateSizesList(products: Products?) {

        showSizesAndTheirPrice(products?.unitPrice)

        if (products != null && products.unitPrice?.size == 1) {
            if (products.unitPrice?.get(0)?.size != null) {
                myView.rcvProdSizeOrSku?.viewVisible()
            } else {
                myView.rcvProdSizeOrSku?.viewGone()
            }

            // Writes entry 0's price as "<currency> <amount>", which matches the prefix the totals
            // parse.
            updateZeroPosPriceWrtOffer(products)

            priceId = products.unitPrice?.get(0)?.id ?: 0
            isAlwaysAvailable = products.unitPrice?.get(0)?.alwaysAvailable ?: false
            productStock = products.unitPrice?.get(0)?.stock ?: 0
        } else {
            myView.rcvProdSizeOrSku?.viewVisible()
        }
    }

    // Same offer logic as updatePriceWrtOffer, but for entry 0 of the product's unit prices. A
    // stock of 0 shows the out_of_stock_capital label and hides the quantity controls.
    private fun updateZeroPosPriceWrtOffer(products: Products) {
        if (products.unitPrice?.get(0)?.hasOffer == true) {
            myView.txvProductPrice?.text =
                "$currency ${GlobalUtils.formatNumber(
                    products.unitPrice?.get(
                        0
                    )?.newPrice ?: 0.0
                )
                }"
            myView.txvProductPriceOld?.text =
                "$currency ${GlobalUtils.formatNumber(
                    products.unitPrice?.get(
                        0
                    )?.oldPrice ?: 0.0
                )}"
            myView.txvProductPriceOld?.paintFlags = myView.txvProductPriceOld?.paintFlags?.or(
                Paint.STRIKE_THRU_TEXT_FLAG
            )!!
            myView.txvProductPriceOld?.viewVisible()
        } else {
            myView.txvProductPrice?.text =
                "$currency ${GlobalUtils.formatNumber(
                    products.unitPrice?.get(
                        0
                    )?.sellingPrice ?: 0.0
                )
                }"
            myView.txvProductPriceOld?.viewGone()
        }
        if (products.unitPrice?.get(0)?.stock != null) {
            if (products.unitPrice?.get(0)?.stock == 0) {
                setAddToCartBgAndText(getString(R.string.out_of_stock_capital))
                myView.lnlUpdateCart?.viewGone()
            }
        }
    }

    // With no unit price the list stays empty and nothing is selected.
    // Entry 0 starts selected, and its id, availability and stock become the current values.
    private fun showSizesAndTheirPrice(unitPrice: MutableList<UnitPrice>?) {
        // Copies the unit prices into the adapter's list rather than replacing the list, so
        // productSizeAdapter keeps its reference.
        productSizeList.clear()
        if (!unitPrice.isNullOrEmpty()) {
            for (i in unitPrice.indices) {
                productSizeList.add(unitPrice[i])
            }
        }

        // A product without unit prices has no size to select or price to show.
        if (productSizeList.isEmpty()) return
        productSizeList[0].isSelected = true
        priceId = productSizeList[0].id ?: 0
        isAlwaysAvailable = productSizeList[0].alwaysAvailable ?: false
        productStock = productSizeList[0].stock ?: 0
        productSizeAdapter.notifyDataSetChanged()

        setZeroPositionQuantityAndPrice()
    }

    // Applies entry 0 of productSizeList, so the list must not be empty; both callers check this.
    // It works like updateQAndPrice, but for the ADD case it keeps the quantity already in the
    // field instead of resetting it to 1.
    private fun setZeroPositionQuantityAndPrice() {
        priceId = productSizeList[0].id ?: 0
        isAlwaysAvailable = productSizeList[0].alwaysAvailable ?: false

        productStock = productSizeList[0].stock ?: 0

        if (productSizeList[0].hasOffer == true) {
            val oldPrice = productSizeList[0].oldPrice
            val newPrice = productSizeList[0].newPrice
            myView.txvProductPrice?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                newPrice ?: 0.0
                            )
            )
            myView.txvProductPriceOld?.text = getString(R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    oldPrice ?: 0.0
                )
            )
            myView.txvProductPriceOld?.viewVisible()
            myView.txvProductPriceOld?.paintFlags =
                myView.txvProductPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
        } else {
            val sellingPrice = productSizeList[0].sellingPrice
            myView.txvProductPrice?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                sellingPrice ?: 0.0
                            )
            )
            myView.txvProductPriceOld?.viewGone()
        }

        // Example: entry 0 not in the cart, field "2" and label "NRs 75" give "ADD NRs " plus
        // formatNumber(150.0).
        if (productSizeList[0].quantityInCart == "") {

            val productQuantity = myView.txvCartQuantityBottomSheet.text.toString().toInt()

            isProductInCart = false
            myView.lnlUpdateCart?.viewVisible()

            val productPrice = myView.txvProductPrice.text.toString()
                .substringAfter("${currency} ")
                .toDouble() * productQuantity
            setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")

        } else {
            isProductInCart = true
            myView.lnlUpdateCart?.viewVisible()
            setAddToCartBgAndText("UPDATE $currency ${getPriceAfterUpdate()}")
            myView.txvCartQuantityBottomSheet?.setText(productSizeList[0].quantityInCart)
            previousQ = myView.txvCartQuantityBottomSheet?.text.toString().toInt()
        }
        // The last cart line whose selected unit matches priceId wins. With no match,
        // cartProductId keeps its previous value.
        for (i in cartProductList.indices) {
            if (priceId.toString() == cartProductList[i].selectedUnit?.id) {
                cartProductId = cartProductList[i].id ?: 0
            }
        }

        checkStock(0)
    }

    // Copies the cart line's quantity onto the size whose id equals the line's selected unit id.
    // This happens only when the cart's product carries unit prices.
    private fun updateProductSizeList(cartProduct: CartProduct) {

        for (i in productSizeList.indices) {
            if (cartProduct.product?.unitPrice != null && !cartProduct.product?.unitPrice?.isNullOrEmpty()!!
            ) {
                if (productSizeList[i].id.toString() == cartProduct.selectedUnit?.id) {
                    productSizeList[i].quantityInCart = cartProduct.quantity.toString()
                }
            }
        }
        productSizeAdapter.notifyDataSetChanged()
    }

    // The fragment is the click listener for all these widgets, and onClick tells them apart. The
    // main favourite buttons are shown only to logged-in users, since the favourite requests need
    // an account.
    private fun initListener() {
        myView.rllAddToCartBtn?.setOnClickListener(this)
        myView.btnAddToCart?.setOnClickListener(this)
        myView.imvPlus?.setOnClickListener(this)
        myView.imvMinus?.setOnClickListener(this)
        myView.imvFavorites?.setOnClickListener(this)
        myView.imvFavBg?.setOnClickListener(this)
        myView.imvCloseProduct?.setOnClickListener(this)
        myView.imvCloseIcon?.setOnClickListener(this)

        initCartQuantity()

        if (PreferenceUtils.getLoggedInStatus(context) == true) {
            myView.imvFavBg?.viewVisible()
            myView.imvFavorites?.viewVisible()
        } else {
            myView.imvFavBg?.viewGone()
            myView.imvFavorites?.viewGone()
        }
        myView.rllProdDetail?.setOnClickListener(this)
        myView.imvImageLarge?.setOnClickListener(this)
    }

    private fun initCartQuantity() {
        // Tapping the quantity field shows its cursor. The Done action hides it again.
        myView.txvCartQuantityBottomSheet?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<RegularEditText>(R.id.txvCartQuantityBottomSheet)?.isCursorVisible =
                    true
            }

        })

        myView.txvCartQuantityBottomSheet?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done treats an empty field as "1" and recomputes the ADD or UPDATE total.
                // Returning false leaves the default Done handling to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cartUpdated = false
                    myView.txvCartQuantityBottomSheet?.isCursorVisible = false

                    if (myView.txvCartQuantityBottomSheet.text.toString() == "") {
                        myView.txvCartQuantityBottomSheet?.setText("1")
                    }

                    val quantity = myView.txvCartQuantityBottomSheet.text.toString().toInt()
                    // Here the label is recalculated as ADD or UPDATE with the typed quantity
                    // times the unit price read from the price label.
                    val previousQuantity = previousQ
                    val productPrice = myView.txvProductPrice.text.toString()
                        .substringAfter("${currency} ").toDouble() * quantity
                    if (isProductInCart) {
                        setAddToCartBgAndText("UPDATE $currency ${GlobalUtils.formatNumber(productPrice)}")
                    } else {
                        setAddToCartBgAndText("ADD $currency ${GlobalUtils.formatNumber(productPrice)}")
                    }

                }
                return false
            }
        })
    }

    // Sends the typed quantity when the item is always available or the stock covers it. Otherwise
    // it shows the stock message, sets the field to the stock and sends that value. Example: stock
    // 4 and "6" typed give a toast, field "4" and an update with "4". handleAddUpdateCart has
    // already replaced an empty field with "1".
    private fun updateCartApiCall() {

        var quantityInCartAvailableStock =
            myView.txvCartQuantityBottomSheet.text.toString()

        if (quantityInCartAvailableStock == "") {
            quantityInCartAvailableStock = "0"
        }

        if (isAlwaysAvailable || productStock >= quantityInCartAvailableStock.toInt()) {
            myView.prbCartAddUpdate?.viewVisible()

            activity?.let {
                presenter?.updateCart(
                    getWarehouseId(),
                    cartProductId,
                    myView.txvCartQuantityBottomSheet.text.toString(),
                    "notes",
                    isAlwaysAvailable,
                    productStock,
                    -1,
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }
        } else {

            showToast(
                (context?.getString(
                    R.string.stock_error_msg,
                    productStock.toString()
                ) ?: null).toString()
            )
            myView.txvCartQuantityBottomSheet?.setText(productStock.toString())
            myView.prbCartAddUpdate?.viewVisible()

            activity?.let {
                presenter?.updateCart(
                    getWarehouseId(),
                    cartProductId,
                    myView.txvCartQuantityBottomSheet.text.toString(),
                    "notes",
                    isAlwaysAvailable,
                    productStock,
                    -1,
                    eventLogs,
                    it,
                    txvCartQuantityBottomSheet
                )
            }

        }


    }

    // Applies the same stock limit as updateCartApiCall, but only to the value sent; the field
    // keeps what was typed. Example: stock 3 and "5" typed send "3" while the field still shows 5.
    // The quantity is sent as text for the selected priceId in the stored warehouse.
    private fun addToCartApiCall() {

        var quantityInCartAvailableStock =
            myView.txvCartQuantityBottomSheet?.text.toString()

        if (!isAlwaysAvailable && productStock < quantityInCartAvailableStock.toInt()) {

            showToast(
                (context?.getString(
                    R.string.stock_error_msg,
                    productStock.toString()
                ) ?: null).toString()
            )
            quantityInCartAvailableStock = productStock.toString()
        }

        myView.prbCartAddUpdate?.viewVisible()

        val warehouseId = PreferenceUtils.getWarehouseIdFromPref(context)
        activity?.let {
            presenter?.addProductToCart(
                productId ?: 0,
                priceId,
                quantityInCartAvailableStock,
                "from app",
                warehouseId,
                isAlwaysAvailable,
                productStock,
                -1,
                eventLogs,
                it,
                txvCartQuantityBottomSheet
            )
        }
    }

    // Sets the label and keeps the same background in both cases. Any text containing "out", in
    // any case, makes btnAddToCart unclickable. Other text, such as "UPDATE NRs 300", makes it
    // clickable again.
    private fun setAddToCartBgAndText(btnText: String) {

        myView.btnAddToCart?.text = btnText

        when {
            btnText.toLowerCase().contains("out") -> {
                myView.rllAddToCartBtn?.background =
                    context?.getDrawable(R.drawable.corner_radius_ten)
                myView.btnAddToCart?.isClickable = false
            }
            else -> {
                myView.rllAddToCartBtn?.background =
                    context?.getDrawable(R.drawable.corner_radius_ten)
                myView.btnAddToCart?.isClickable = true
            }
        }
    }

    // The warehouse id is read from preferences on each call rather than cached.
    private fun getWarehouseId(): Int {
        return PreferenceUtils.getWarehouseIdFromPref(context)
    }

    private fun initTextChangeListener() {
        // This is a local captured by the watcher, so each watcher has its own flag.
        var changing = false
        txvCartQuantityBottomSheet.addTextChangedListener(object : TextWatcher {
            // The changing flag stops the setText below from re-entering this watcher. Leading
            // zeros are dropped, and only zeros become "1", so "0" becomes "1" and "05" becomes "5".
            // A quantity never starts with zero once edited.
            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    if (txvCartQuantityBottomSheet.text.toString()
                            .startsWith("0")
                    ) {
                        changing = true
                        txvCartQuantityBottomSheet.setText(
                            txvCartQuantityBottomSheet.text.toString()
                                .trimStart('0').ifEmpty { "1" }
                        )
                    }
                }
                changing = false
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initYoutubePlayer() {

        // The player follows the fragment's lifecycle, so it is released with it.
        lifecycleYt = lifecycle
        lifecycleYt?.addObserver(myView.frlYTplayer)

        myView.frlYTplayer?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            // The ready player is stored, and whatever video was requested before it became ready
            // is cued now.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@ProductDetailFragment.youTubePlayerProduct = youTubePlayer
                youTubePlayerProduct?.cueVideo(currentVideoId ?: "", 0f)
            }
        })

        addFullScreenListenerToPlayer()
    }

    // Remembers the id, and cues it right away if the player is ready; otherwise onReady cues it.
    // Cueing prepares the video from second 0 without starting playback.
    private fun cueVideo(videoId: String?) {
        currentVideoId = videoId
        if (youTubePlayerProduct == null) return
        youTubePlayerProduct?.cueVideo(videoId ?: "", 0f)
    }

    private fun addFullScreenListenerToPlayer() {
    }

    // The served player (11.x) draws the web player's own controls, with no app menu to dismiss
    // on a configuration change.
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)

    }

}
