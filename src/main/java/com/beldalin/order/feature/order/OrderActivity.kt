/*
 * Shows the shopping cart, keeps it in step with the server, and lets the user edit quantities,
 * view product details, and move on to checkout. Loading, quantity edits, deletes, login, sign-up
 * and minimum-price checks are passed to OrderPresenter, which calls back through the OrderView
 * methods to change the screen. The latest CartResponse is stored, along with two lists that are
 * refilled in place: cartProductList for id lookups and cartReArranged as the adapter's rows.
 * Three bottom sheets hold sign-up, login and product detail, and share one dimming overlay,
 * viewTransparentLayout. Going back returns isCartItemChanged to the caller as the "isCartChanged"
 * extra.
 */
package com.beldalin.order.feature.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.checkout.CheckoutActivity
import com.beldalin.order.feature.forgotpassword.ForgotPasswordActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.CartAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.CartProductClickListener
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.CartReArrangedModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ProductResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.staticpage.StaticPageActivity
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.actvity_order.*

class OrderActivity : BaseActivity<OrderView, OrderPresenter>(), OnCartUpdateListener,
    OnItemClick, CartProductClickListener, OrderView,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    // Passed to ProductDetailFragment as the "fromActivity" argument in showFragment.
    var TAG = "OrderActivity"
    // Kept alongside cartReArranged so that onCartUpdate and updateCartItem can find a product's
    // id and selected unit by position.
    var cartProductList = mutableListOf<CartProduct>()
    lateinit var cartAdapter: CartAdapter
    // Replaced by the config currency on every cart response; until then the cart uses this
    // default.
    var currency: String? = "NRs"
    // Minimum order price from the config, with null stored as 0; onClick passes it to
    // presenter.checkMinPrice.
    var minPrice: Int? = 0
    // Set on every cart response or item update; goToCheckoutActivity and the place-order click
    // check isInitialized before using it.
    lateinit var cartResponse: CartResponse
    lateinit var signUpbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var loginbottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    lateinit var productDetailSheetBehavior: BottomSheetBehavior<RelativeLayout>
    // Rows shown by CartAdapter. It is cleared and refilled rather than reassigned, so the list
    // object handed to the adapter in initRecyclerView stays the same.
    var cartReArranged = mutableListOf<CartReArrangedModel>()
    // Once true it stays true, because showCartResponseInView only ever sets it to true.
    // setResultOnBackPressed reports it to the caller.
    var isCartItemChanged = false
    var eventLogs = EventLogs()
    // Recomputed from each cart response by checkIfAnyProductIsOutOfStock and cleared on
    // pull-to-refresh. It goes to the presenter with the place-order check.
    var hasProductWithStockZero = false
    // Guards showSignUpBottomSheet so its state callback is registered only once, however many
    // times the sheet is opened.
    private var isSignUpSheetCallbackAdded = false
    // Same one-time guard for the login sheet's callback in showLoginBottomSheet.
    private var isLoginSheetCallbackAdded = false

    // The setup order matters: the toolbar and listeners come first, then initRecyclerView creates
    // cartAdapter, which the cart response handler assumes is ready. initBottomSheet sets the
    // lateinit behaviors that onBackPressed and the sheet helpers read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_order)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        initRecyclerView()
        getCartFromApi()
        initBottomSheet()
    }

    override fun createPresenter(): OrderPresenter {
        return OrderPresenter(this)
    }

    // region called
    override fun showCartFromDb(
        cartResponse: CartResponse,
        configResponse: ConfigResponse,
        isCartChanged: Boolean
    ) {
    }

    // Handles the presenter's cart result. It stores the config values and the cart, updates the
    // alert and campaign banners and the totals button, then shows either the empty state or the
    // rebuilt list. The currency is set before updateCartDetailInButton, so the total is shown in
    // the new currency.
    override fun showCartResponseInView(
        cartReArranged: List<CartReArrangedModel>,
        configResponse: ConfigResponse,
        isCartChanged: Boolean,
        cartResponse: CartResponse
    ) {
        //set the variable
        if (isCartChanged) {
            // A false value never clears a change that was already recorded.
            isCartItemChanged = isCartChanged
        }
        this.currency = configResponse.currency
        this.minPrice = configResponse.minimumPrice ?: 0
        // Runs on every response, so the out-of-stock flag follows the latest server data.
        checkIfAnyProductIsOutOfStock(cartResponse)
        showCampaignMessage(cartResponse)

        this.cartResponse = cartResponse

        //cart alert
        if (cartResponse.message == null || cartResponse.message!!.isEmpty())
            // A null or empty message hides the alert; any other text is shown in it.
            alert_cart_change?.let { viewGone(it) }
        else {
            txvCartMsg?.text = cartResponse.message
            alert_cart_change?.let { viewVisible(it) }
        }

        //update cart details inside button
        updateCartDetailInButton(cartResponse)

        //cart exist or not?
        if (cartResponse.cartProducts?.isNullOrEmpty() == true) {
            //set visibilities
            rllCartEmpty?.let { viewVisible(it) }
            // Only a non-null but empty product list reaches this branch. A null list is a null
            // safe-call result, so it does not equal true and goes to the else branch.
            rllCartLayout?.let { viewGone(it) }
        } else {
            //cart exist

            //set visibilities
            rllCartEmpty?.let { viewGone(it) }
            // Both lists are emptied before they are refilled, so rows from an earlier response do
            // not pile up.
            rllCartLayout?.let { viewVisible(it) }

            //get cart items
            cartProductList.clear()
            this@OrderActivity.cartReArranged.clear()
            // The adapter takes the currency from the config that just arrived.
            cartAdapter.currency = currency
            cartResponse.cartProducts?.let { cartProductList.addAll(it) }
            // Fills the same list object the adapter was built with.
            this@OrderActivity.cartReArranged.addAll(cartReArranged)

            //set adapter
            rcvMyOrder?.adapter = cartAdapter
        }
    }

    // Closes both kinds of loading indicator: the first-load skeleton and the pull-to-refresh
    // spinner.
    override fun hideSkeletonLoading() {
        //gone skeleton layout
        sflCart?.let { viewGone(it) }
        //turnoff refreshing of swipe layout
        if (srlSwipeRefreshOrder?.isRefreshing == true)
            srlSwipeRefreshOrder?.isRefreshing = false
    }

    // The cart layout is hidden while the skeleton shows; showCartResponseInView makes it visible
    // again.
    override fun showSkeletonLoading() {
        sflCart?.let { viewVisible(it) }
        rllCartLayout?.let { viewGone(it) }
    }

    // Despite its name, this shows the error as a short toast.
    override fun showErrorDialog(errorMsg: String?) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun hideProgressBarInBtn() {
        prbGuestSignUp?.let { viewGone(it) }
    }

    override fun hideLoginProgressLoading() {
        prbGuestLogin?.let { viewGone(it) }
    }

    override fun showProgressBarInBtn() {
        prbGuestSignUp?.let { viewVisible(it) }
    }

    override fun showLoginProgressLoading() {
        prbGuestLogin?.let { viewVisible(it) }
    }

    override fun hideLinearLoadingDots() {
        rllLoading?.let { viewGone(it) }
    }

    override fun showLinearLoadingDots() {
        rllLoading?.let { viewVisible(it) }
    }

    // The toolbar up arrow follows the same path as the last branch of onBackPressed. If a reload
    // is pending, it goes to MainActivity and clears the flag; otherwise it returns the change
    // flag and finishes.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (PreferenceUtils.toReloadApp(this)) {
                    reloadAppDirectToMain()
                    PreferenceUtils.saveToReloadAPp(false, this)
                } else {
                    setResultOnBackPressed()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Checks from the topmost layer down: an expanded sign-up sheet, then login, then product
    // detail. Only when all are closed does it leave the screen.
    override fun onBackPressed() {

        when {
            signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> collapseSignUpBottomSheet()
            loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> collapseLoginBottomSheet()
            productDetailSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                // With more than one detail fragment stacked, one is popped so the previous
                // product shows again. With 0 or 1 entries, the sheet is also collapsed. A null
                // count falls to the else branch.
                when (supportFragmentManager?.backStackEntryCount) {
                    0 -> {
                        supportFragmentManager.popBackStack()
                        collapseDetailBottomSheet()
                    }
                    1 -> {
                        //back press and close bottomsheet expanded
                        supportFragmentManager.popBackStack()
                        collapseDetailBottomSheet()
                    }
                    else -> {
                        supportFragmentManager.popBackStack()
                    }
                }
            }
            else -> {
                if (PreferenceUtils.toReloadApp(this)) {
                    reloadAppDirectToMain()
                    PreferenceUtils.saveToReloadAPp(false, this)
                } else {
                    setResultOnBackPressed()
                }
            }
        }
    }
    // endregion

    // region click
    override fun onRefresh() {
        // Clears the stale flag before reloading; the next response sets it again.
        hasProductWithStockZero = false
        getCartFromApi()
    }

    // Opens checkout with the stored cart and currency. It does nothing before the first cart
    // response arrives, and stops when the product list has a size of 0.
    override fun goToCheckoutActivity() {
        if (this::cartResponse.isInitialized) {
            // A null product list has a null size, which does not equal 0, so checkout still opens
            // in that case.
            if (cartResponse != null && cartResponse.cartProducts?.size == 0)
                return

            val intent = Intent(this, CheckoutActivity::class.java)
            intent.putExtra("cartResponse", cartResponse)
            intent.putExtra("currency", currency)
            // IntentConstants.orderIntentConstant must match the request code checked in
            // onActivityResult.
            startActivityForResult(intent, IntentConstants.orderIntentConstant)
        }
    }

    // Sends every view registered in initListener to one handler. Taps on the cart background,
    // list and sheets only hide the keyboard.
    override fun onClick(view: View?) {
        when (view) {
            btnPlaceOrder -> if (this::cartResponse.isInitialized) {
                // Does nothing until a cart response has arrived. A null orderAmount is sent as 0.0.
                presenter.checkMinPrice(
                    minPrice?.toDouble(),
                    cartResponse.orderAmount ?: 0.0,
                    currency,
                    hasProductWithStockZero
                )
            }
            // Shows the login fields inside the guest sign-up sheet.
            txvLogin -> rllLoginInGuestSignUp?.let { viewVisible(it) }
            btnContinueSHopping -> reloadAppDirectToMain()
            btnLogin -> doLogin()
            txvGuestLogin -> doLogin()
            txvGuestSignUp -> doSignUp()
            btnContinueCreateProfile -> doSignUp()
            // A tap on the dimming overlay closes the product detail sheet.
            viewTransparentLayout -> collapseDetailBottomSheet()
            txvForgotPassword -> startActivity(Intent(this, ForgotPasswordActivity::class.java))
            imvBackGuestSignUp -> collapseSignUpBottomSheet()
            txvSignUp -> {
                //show backbtn to expand bottomsheet to go back
                imvBackGuestSignUp?.let { viewVisible(it) }
                showSignUpBottomSheet()
            }
            txvAlertDismiss -> alert_cart_change?.let { viewGone(it) }
            rllCartLayout -> hideKeyboard(rllCart)
            rcvMyOrder -> hideKeyboard(rllCart)
            srlSwipeRefreshOrder -> hideKeyboard(rllCart)
            rllQuickSignUp -> hideKeyboard(rllCart)
            txvPrivacyPolicy -> presenter.getStaticPageUrl(getString(R.string.privacy_policy))
            txvTermsOfService -> presenter.getStaticPageUrl(getString(R.string.terms_of_service))
        }
    }

    override fun disableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = false
    }

    override fun enableSignUpBtn() {
        btnContinueCreateProfile?.isEnabled = true
    }

    override fun disableLoginBtn() {
        btnLogin?.isEnabled = false
    }

    override fun enableLoginBtn() {
        btnLogin?.isEnabled = true
    }

    // Reloads the cart only when checkout comes back with RESULT_OK and "toReloadCart" set to
    // true. A missing extra counts as false.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IntentConstants.orderIntentConstant && resultCode == Activity.RESULT_OK && data?.getBooleanExtra(
                "toReloadCart",
                false
            ) == true
        ) {
            getCartFromApi()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Receives quantity changes from CartAdapter. A position of -1 is ignored. Quantity 0 means
    // delete; any other value is sent to the presenter as a string. For example, (2, 3, 1, 5)
    // updates the product at row 2 from 1 to 3, and a null id is sent as 0.
    override fun onCartUpdate(position: Int, quantity: Int, previousQuantity: Int, stock: Int?) {
        hideKeyboard(rcvMyOrder)
        if (position == -1)
            return

        when (quantity) {
            0 -> {
                val id = cartProductList[position].id
                presenter.deleteCartProduct(
                    id ?: 0,
                    this,
                    eventLogs,
                    this,
                    btnContinueSHopping,
                    position,
                    stock ?: 0
                )
            }
            else -> {
                val id = cartProductList[position].id
                val selectedUnit = cartProductList[position].selectedUnit
                presenter.updateCart(
                    this,
                    getWarehouseId(),
                    id ?: 0,
                    quantity.toString(),
                    "edit from app",
                    position,
                    "firstTime",
                    previousQuantity, eventLogs, this, btnContinueSHopping, selectedUnit
                )
            }
        }
    }

    override fun disableDeleteBtn(position: Int) {
        cartAdapter.enableDeleteBtn(position, false)
    }

    override fun enableDeleteBtn(position: Int) {
        cartAdapter.enableDeleteBtn(position, true)
    }

    // Called when an update fails, so the row shows its old quantity again.
    override fun showPreviousQuantity(previousQuantity: Int, updatePosition: Int) {
        cartAdapter.setQuantityIfUpdateError(previousQuantity, updatePosition)
    }

    // CLEAR_TOP brings back an existing MainActivity in the task and closes the activities above
    // it, including this one. The "hideLoading" extra goes to MainActivity.
    override fun reloadAppDirectToMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("hideLoading", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        //start activity
        startActivity(intent)
    }
    //endregion

    //region callback
    override fun showErrorMsgAndReloadApp(errorMsg: String?) {
        //show dialog on error and reload
        CustomDialog.showMessagePop(this, errorMsg
            ?: "Something went wrong.", object : DialogListener {
            // Any message, or the default text when it is null, leads to reloadApplication(false)
            // once OK is pressed.
            override fun onOkClicked() {
                reloadApplication(false)
            }
        })
    }

    // Applies a single item update from the presenter: it replaces the matching product by id,
    // sets the row's product, marks the cart as changed and refreshes the totals.
    override fun updateCartItem(
        cartProduct: CartProduct?,
        updatePosition: Int,
        firstOrNot: String,
        cartResponse: CartResponse
    ) {
        this.cartResponse = cartResponse

        //update item in cart list
        for (i in 0 until cartProductList.size) {
            // Matching by id rather than by position means every entry with the same id is
            // replaced. A null cartProduct leaves the list unchanged.
            if (cartProductList[i].id == cartProduct?.id && cartProduct != null) {
                cartProductList[i] = cartProduct
            }
        }

        //update the rearrange cart item
        cartReArranged[updatePosition].cartProduct = cartProduct

        // Ensures the caller is told about the change when the user goes back.
        isCartItemChanged = true

        //update cart ui
        cartAdapter.enablePlusBtn(updatePosition, cartProduct)
        updateCartDetailInButton(cartResponse)

    }

    // Also collapses the sign-up sheet and clears every input field, so both forms close together.
    override fun collapseLoginBottomSheet() {
        loginbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        //hide keyboard
        hideKeyboard(rllCart)

        //clear all the edittexts
        clearAllEditTexts()
    }

    override fun collapseSignUpBottomSheet() {
        signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        hideKeyboard(rllCart)

        //clear all the edittexts
        clearAllEditTexts()
    }

    override fun useUrl(url: String?, text: String) {
        GlobalUtils.navigateToWebView(this,text,url)
    }

    // Uses the offer products from the last row of type "offerType" that has an offerResponse. It
    // picks the one at the tapped position. If the position is out of range, it opens the detail
    // with id 0 and an empty Products.
    override fun onItemClick(position: Int) {
        val list = mutableListOf<Products>()
        var response = ProductResponse()
        var products = Products()

        //take the offer products from the rearranged cart
        for (i in 0 until cartReArranged.size) {
            if (cartReArranged[i].type == "offerType" && cartReArranged[i].offerResponse != null) {
                response = cartReArranged[i]?.offerResponse!!
            }
        }
        response.data?.let { list.addAll(it) }

        var productId = 0
        for (i in 0 until list.size) {
            if (i == position) {
                productId = list[i].id ?: 0
                products = list[i]
            }
        }
        expandBottomSheet(productId, products)
    }

    override fun onCartProductClicked(product: Products) {
        // A product without an id is opened with id 1.
        expandBottomSheet(product.id ?: 1, product)
    }

    // A logged-in user with network goes to checkout, and one without network gets a toast. Anyone
    // not logged in gets the login sheet instead.
    override fun doCheckoutOrGuestLogin() {
        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            if (GlobalUtils.isNetworkAvailable(this)) {
                goToCheckoutActivity()
            } else {
                showToast(getString(R.string.error_no_network_checkout))
            }
        } else {
            showLoginBottomSheet()
        }
    }

    // endregion

    //region private functions
    fun clearAllEditTexts() {
        this.edtEmailOrPhone?.text?.clear()
        this.edtPassword?.text?.clear()
        this.edtEmailOrPhoneSignUp?.text?.clear()
        this.edtPhoneNum?.text?.clear()
        this.edtPasswordCreateProfile?.text?.clear()
        this.edtFirstNameGuestSignUp?.text?.clear()
        this.edtLastNameGuestSignUp?.text?.clear()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.my_cart)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Each view listed here must also have a branch in onClick, or its taps do nothing.
    private fun initListener() {
        btnPlaceOrder?.setOnClickListener(this)
        srlSwipeRefreshOrder?.setOnRefreshListener(this)
        srlSwipeRefreshOrder?.setOnClickListener(this)
        btnContinueCreateProfile?.setOnClickListener(this)
        btnContinueSHopping?.setOnClickListener(this)
        btnLogin?.setOnClickListener(this)
        txvLogin?.setOnClickListener(this)
        viewTransparentLayout?.setOnClickListener(this)
        txvForgotPassword?.setOnClickListener(this)
        imvBackGuestSignUp?.setOnClickListener(this)
        txvSignUp?.setOnClickListener(this)
        txvAlertDismiss?.setOnClickListener(this)
        rcvMyOrder?.setOnClickListener(this)
        rllCartLayout?.setOnClickListener(this)
        rllQuickSignUp?.setOnClickListener(this)
        txvGuestLogin?.setOnClickListener(this)
        txvGuestSignUp?.setOnClickListener(this)
        txvPrivacyPolicy?.setOnClickListener(this)
        txvTermsOfService?.setOnClickListener(this)
    }

    // Expands the sheet only from the collapsed state. Its callback shows the overlay when the
    // sheet is expanded and runs the collapse cleanup when it collapses.
    private fun showSignUpBottomSheet() {
        if (signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            signUpbottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        //field for login
        rllLoginInGuestSignUp?.let { viewVisible(it) }

        if (isSignUpSheetCallbackAdded) return
        isSignUpSheetCallbackAdded = true
        signUpbottomSheetBehavior.addBottomSheetCallback(object :
            com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //ignore this
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }
                } else if (signUpbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseSignUpBottomSheet()
                }
            }
        })
    }

    // On slide, the overlay's alpha follows the offset up to a cap of 0.5. For example, 0.3 gives
    // 0.3 and 0.8 gives 0.5. Collapsing also hides the overlay.
    private fun showLoginBottomSheet() {
        if (loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            loginbottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        if (isLoginSheetCallbackAdded) return
        isLoginSheetCallbackAdded = true
        loginbottomSheetBehavior.addBottomSheetCallback(object :
            com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }
                viewTransparentLayout?.let { viewVisible(it) }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }

                } else if (loginbottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    collapseLoginBottomSheet()
                    hideTransparentLayout()
                }
            }
        })
    }

    // Also used after refresh, after checkout asks for a reload, and whenever the product detail
    // sheet closes. Each of these fetches the cart again with the current warehouse id.
    private fun getCartFromApi() {
        //get cart from api
        presenter.getCartFromApiOrDB(getWarehouseId(),eventLogs,this,btnContinueSHopping)
    }

    //init recyclerview
    private fun initRecyclerView() {
        cartProductList = mutableListOf()
        //adapt the viewby layoutmanager
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvMyOrder?.layoutManager = linearLayoutManager
        cartAdapter =
            CartAdapter(
                this,
                this,
                cartReArranged,
                this,
                this
            )
        rcvMyOrder?.adapter = cartAdapter
        //disable animation
        val itemAnimator = rcvMyOrder?.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        rcvMyOrder.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                hideKeyboard(rllCart)
            }
        })
    }

    // Shows the product count and order amount in the bottom button. A null orderAmount shows as
    // 0.0, formatted by GlobalUtils.formatNumber with the current currency.
    private fun updateCartDetailInButton(cartResponse: CartResponse?) {
        val itemCount = cartResponse?.cartProducts?.size
        cartResponse?.total
        val orderAmount = cartResponse?.orderAmount
        txvItemCount.text = getString(R.string.item_count, itemCount)
        txvTotalPrice.text =
            getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(orderAmount ?: 0.0))
    }

    // The sign-up and login behaviors are only looked up here; their callbacks are added the first
    // time each sheet is shown. The detail sheet's callback is added now. It dims the overlay like
    // the login sheet and runs collapseDetailBottomSheet when the sheet collapses.
    private fun initBottomSheet() {
        signUpbottomSheetBehavior = BottomSheetBehavior.from(rllQuickSignUp)
        loginbottomSheetBehavior = BottomSheetBehavior.from(rllGuestLogin)

        //    ---------- for product details fragment
        productDetailSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)
        productDetailSheetBehavior.addBottomSheetCallback(object :
            com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset

                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }

                viewTransparentLayout?.let { viewVisible(it) }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.let { viewVisible(it) }

                } else if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideTransparentLayout()
                    collapseDetailBottomSheet()
                }
            }
        })

    }

    // Expands the sheet if it is collapsed, then always adds a new detail fragment on top of the
    // back stack.
    private fun expandBottomSheet(productId: Int, productDetail: Products) {
        if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {

            productDetailSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED


        }

        showFragment(productId, productDetail)

    }

    // Removes every detail fragment, collapses the sheet if it is expanded and reloads the cart.
    // The state check means that when the collapse callback calls this method again, it does not
    // set the state a second time.
    fun collapseDetailBottomSheet() {
        popAllFragmentsFromBackStack()
        //check if the sheet is expanded
        if (productDetailSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            productDetailSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        getCartFromApi()
    }

    // The count is read once before popping, so each queued pop removes one of the entries present
    // at the start.
    private fun popAllFragmentsFromBackStack() {
        val fragmentManager = supportFragmentManager
        val backStackCount = fragmentManager.backStackEntryCount

        for (i in 0 until backStackCount) {
            fragmentManager.popBackStack()
        }
    }

    // Adds the detail fragment to frlContainer on the back stack, so that onBackPressed can step
    // back through stacked products.
    fun showFragment(productId: Int, productDetail: Products) {
        //hide keyboard
        hideKeyboard(rcvMyOrder)
        var fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.apply {
            putInt("productId", productId)
            putParcelable("productDetail", productDetail)
            putString("fromActivity", TAG)
        }
        fragment.arguments = bundle

        Router.attachFragment(
            context = this,
            fragment = fragment,
            frameLayout = R.id.frlContainer,
            addToBackStack = true,
            fragmentTag = "productDetailFragment"
        )
    }

    // Ends the screen with RESULT_OK and the "isCartChanged" extra.
    private fun setResultOnBackPressed() {
        val intent = Intent()
        intent.putExtra("isCartChanged", isCartItemChanged)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getWarehouseId() = PreferenceUtils.getWarehouseIdFromPref(this)

    // The email or phone is trimmed but the password is sent as typed. btnLogin is passed to the
    // presenter along with the inputs.
    private fun doLogin() {
        hideKeyboard(rllCart)
        val email = this.edtEmailOrPhone?.text.toString().trim()
        val password = this.edtPassword?.text.toString()
        val warehouseId = getWarehouseId()

        presenter.doLogin(email, password, warehouseId, eventLogs, this, btnLogin)
    }

    // All five sign-up fields are trimmed, including the password. The current warehouse id is
    // sent with them.
    private fun doSignUp() {
        hideKeyboard(rllCart)
        val firstName = this.edtFirstNameGuestSignUp.text.toString().trim()
        val lastName = this.edtLastNameGuestSignUp.text.toString().trim()
        val email = this.edtEmailOrPhoneSignUp.text.toString().trim()
        val phone = this.edtPhoneNum.text.toString().trim()
        val password = this.edtPasswordCreateProfile?.text.toString().trim()

        presenter.guestSignUp(
            firstName, lastName,
            email, phone,
            password,
            eventLogs,
            this,
            btnContinueCreateProfile,
            getWarehouseId()
        )
    }

    private fun openStaticPage(slug:String, pageTitle: String) {
        val data=HashMap<String,String>()
        data.put("slug",slug)
        data.put("pageTitle",pageTitle)
        GlobalUtils.navigateActivitywithData(this,false,StaticPageActivity::class.java,data,0,0)
    }

    fun hideTransparentLayout() {
        viewTransparentLayout?.let { viewGone(it) }
    }

    // The flag is true if any product's selected unit has a stock of exactly 0, since the loop
    // stops at the first one. For example, stocks [3, 0, 5] give true and [3, null] give false. A
    // null or empty product list leaves the flag as it was.
    private fun checkIfAnyProductIsOutOfStock(cartResponse: CartResponse?){
        cartResponse?.cartProducts?.let {
            if (it.isNotEmpty()) {
                for (i in 0 until it.size) {
                    if (it?.get(i)?.selectedUnit?.stock == 0) {
                        hasProductWithStockZero = true
                        break
                    } else {
                        hasProductWithStockZero = false
                    }
                }
            }
        }
    }

    // The campaign banner shows only when the message is non-null and not blank; otherwise it is
    // hidden.
    private fun showCampaignMessage(cartResponse: CartResponse){
        if(cartResponse.campaignMessage?.isNotBlank() == true && !cartResponse.campaignMessage.isNullOrEmpty()) {
            txvCampaign?.text = cartResponse.campaignMessage
            rllCampaign?.let { viewVisible(it) }
        } else
            rllCampaign?.let { viewGone(it) }
    }
    // endregion


}
