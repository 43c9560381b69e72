/*
 * Shows the details of one order. onCreate sets up the toolbar, the product list and the button
 * listeners, then reads the order id and display flags from the launching intent and asks the
 * presenter to load the order. The OrderDetailView callbacks below switch between the skeleton,
 * error and content layouts. showOrderDetailInView takes the order and the app config, builds the
 * per-status colour table, fills the product adapter, shows either the pickup or the delivery
 * section, colours the status badge and fills in the payment breakdown.
 */
package com.beldalin.order.feature.orderdetail

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.ordertrack.OrderTrackActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.OrderProductAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.OrderColorReArranged
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse
import com.beldalin.order.feature.shared.model.response.OrderColor
import com.beldalin.order.feature.shared.model.response.OrderProduct
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.util.Locale

class OrderDetailActivity : BaseActivity<OrderDetailView, OrderDetailPresenter>(), OrderDetailView {
    /**
     * Filled from the "orderId" extra, which falls back to 0 when missing, and sent both to the
     * presenter and to OrderTrackActivity.
     */
    var orderId = 0
    /**
     * lateinit: it is created in initRecyclerView, which onCreate runs before getDataFromIntent
     * starts the load, so it exists before showOrderDetailInView touches it.
     */
    lateinit var orderProductAdapter: OrderProductAdapter
    /**
     * The adapter is built with this exact list object, so later updates clear and refill it in
     * place rather than assigning a new list.
     */
    var orderProducts: MutableList<OrderProduct> = mutableListOf()
    /**
     * Used as the currency prefix for every price until showOrderDetailInView replaces it with the
     * configured currency.
     */
    var currency: String? = "NRs"
    var orderNumber: String? = ""
    var orderStatus: String? = ""
    /**
     * The value "notif" changes what back does in onBackPressed.
     */
    var fromActivity: String? = ""
    /**
     * Chosen from the intent, not from the response: true shows the pickup details, false shows
     * the delivery address and note.
     */
    var isPickUp: Boolean? = false
    var eventLogs: EventLogs = EventLogs()
    /**
     * Starts with the model's defaults and is rebuilt from the config colours on each
     * showOrderDetailInView call; setStatusBgColors reads the badge colours from it.
     */
    var orderColorRearranged: OrderColorReArranged = OrderColorReArranged()
    var orderColor: MutableList<OrderColor> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initRecyclerView()
        initListener()
        // Must come last, because the load it starts ends in callbacks that use the toolbar,
        // adapter and views set up above.
        getDataFromIntent()
    }

    private fun initListener() {
        // The button opens OrderTrackActivity with the same three extras whatever label
        // setStatusBgColors gave it.
        btnReorderOrder?.setOnClickListener {
            val intent = Intent(this@OrderDetailActivity, OrderTrackActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderNumber", orderNumber)
            intent.putExtra("orderStatus", orderStatus)
            startActivity(intent)
        }
        // A retry reads the intent extras again and asks the presenter for the order once more.
        btnRetry?.setOnClickListener {
            getDataFromIntent()
        }
    }

    override fun createPresenter() = OrderDetailPresenter()
    override fun hideSkeletonLoading() {
        sflOrderDetail?.viewGone()
        srvOrderDetail?.viewVisible()
    }

    override fun showSkeletonLoading() {
        sflOrderDetail?.viewVisible()
        srvOrderDetail?.viewGone()
    }

    override fun showErrorDialog(errorMsg: String) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed so that it gets the same notification
        // handling as the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // If the screen was opened from a notification, the back stack may hold nothing of the
        // app. finishAffinity closes this task, and MainActivity starts as the root of a new,
        // cleared task, so back lands on the main screen instead of leaving the app.
        if (fromActivity == "notif") {
            finishAffinity()
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else
            super.onBackPressed()
    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }

    override fun showErrorLayout(error: String) {
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error
    }

    @Suppress("DEPRECATION")
    override fun showOrderDetailInView(orderDetail: OrderByIdResponse?, configResponse: ConfigResponse) {
        orderNumber = orderDetail?.orderNumber
        orderStatus = orderDetail?.status
        currency = configResponse.currency
        // The config colours are appended to whatever the list already holds. setOrderColorsModel
        // then takes the last colour given for each status.
        configResponse.orderColor?.let { orderColor.addAll(it) }
        orderColorRearranged = setOrderColorsModel()
        // The products are replaced only when the response carries a non-empty list. Otherwise the
        // adapter keeps showing what it showed before.
        if (!orderDetail?.orderproducts.isNullOrEmpty()) {
            orderProducts.clear()
            // The currency is passed to the adapter before notifyDataSetChanged, so rebound rows
            // use the configured currency.
            orderProductAdapter.setCurrency(currency)
            orderDetail?.orderproducts?.let { orderProducts.addAll(it) }
            orderProductAdapter.notifyDataSetChanged()
        }
        txvOrderId?.text = getString(R.string.order_num, orderDetail?.orderNumber)
        txvOrderDate?.text = DateFormatterUtils.formatDate(orderDetail?.orderDate)
        if (isPickUp == true) {
            setPickupDetails(orderDetail)
            txvDeliveryLocation?.viewGone()
            txvDeliveredTo?.viewGone()
            rllPickupDetails?.viewVisible()
        } else {
            txvDeliveryLocation?.text = orderDetail?.address?.address
            txvDeliveryLocation?.viewVisible()
            txvDeliveredTo?.viewVisible()
            if (orderDetail?.note.isNullOrEmpty()) {
                txvOrderNote?.viewGone()
                txvtxvOrderNoteVal?.viewGone()
            } else {
                // Raw newlines count as plain whitespace in HTML, so they are turned into line
                // breaks first. From API 24 (N) the overload with FROM_HTML_MODE_COMPACT is used,
                // and older versions use the single-argument form, which is deprecated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txvtxvOrderNoteVal?.text = Html.fromHtml(orderDetail?.note?.replace("\n", "<br />"), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    txvtxvOrderNoteVal?.text = Html.fromHtml(orderDetail?.note?.replace("\n", "<br/>"))
                }
                txvOrderNote?.viewVisible()
                txvtxvOrderNoteVal?.viewVisible()
            }
            rllPickupDetails?.viewGone()
        }
        txvPaymentMethodName?.text = orderDetail?.paymentMethod?.title
        txvOrderStatus?.text = orderDetail?.status
        // A null status becomes "", which matches no known status and falls through to the else
        // branch.
        setStatusBgColors(orderDetail?.status ?: "")
        handlePaymentDetails(orderDetail)
    }

    private fun setPickupDetails(orderDetail: OrderByIdResponse?) {
        txvCustomerNameVal?.text = orderDetail?.pickUp?.customerName ?: ""
        txvCustomerContactNumVal?.text = orderDetail?.pickUp?.contactNo ?: ""
        txvtxvPickupNoteVal?.text = orderDetail?.pickUp?.note ?: ""
    }

    /**
     * Null amounts are shown as 0 through the ?: 0.0 fallbacks. The discount rows are shown only
     * for a non-null, non-zero amount: a coupon discount of 50.0 shows the offer row with the
     * minus format, while null or 0.0 hides it.
     */
    private fun handlePaymentDetails(orderDetail: OrderByIdResponse?) {
        val discount = orderDetail?.discount
        val orderAmount = orderDetail?.orderAmount
        val subTotal = orderDetail?.subTotal
        val deliveryCharge = orderDetail?.deliveryCharge
        val total = orderDetail?.total
        val couponDiscount = orderDetail?.couponDiscount
        // The payment-details label and the delivery-discount row are always hidden here. The
        // later call with 0.0 also keeps that row hidden.
        txvPaymentDetails?.viewGone()
        txvItemTotalPrice?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(orderAmount ?: 0.0))
        txvDeliveryChargePrice?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(deliveryCharge ?: 0.0))
        txvGrandPrice?.text = getString(R.string.nrs_amount, currency, GlobalUtils.formatNumber(total ?: 0.0))
        txvOfferDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(couponDiscount ?: 0.0))
        txvDiscountPrice?.text = getString(R.string.nrs_amount_minus, currency, GlobalUtils.formatNumber(discount ?: 0.0))
        rllDeliveryDiscount?.viewGone()
        showHidePaymentDetails(couponDiscount, rllOfferDiscount)
        showHidePaymentDetails(discount, rllDiscount)
        showHidePaymentDetails(0.0, rllDeliveryDiscount)
    }

    private fun showHidePaymentDetails(amount: Double?, view: View) {
        if (amount != null && amount != 0.0) {
            view.viewVisible()
        } else {
            view.viewGone()
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.order_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun getDataFromIntent() {
        orderId = intent.getIntExtra("orderId", 0)
        orderStatus = intent.getStringExtra("orderStatus") ?: ""
        orderNumber = intent.getStringExtra("orderNumber")
        orderNumber = intent.getStringExtra("orderNumber")
        fromActivity = intent.getStringExtra("fromActivity")
        isPickUp = intent.getBooleanExtra("isPickUp", false)
        presenter.getOrderById(this, orderId, eventLogs, this, btnReorderOrder)
    }

    private fun initRecyclerView() {
        orderProducts = ArrayList()
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvOrderItems?.layoutManager = manager
        orderProductAdapter = OrderProductAdapter(this, orderProducts)
        rcvOrderItems?.adapter = orderProductAdapter
    }

    private fun setStatusBgColors(status: String) {
        when {
            // The substring test runs first, so any status containing "cancel" is caught here
            // before the exact-match branches below are tried.
            status.lowercase(Locale.getDefault()).contains("cancel") -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.cancelledColor)
                setTextColor(orderColorRearranged.cancelledColor)
            }
            // Each status is compared in lowercase with a lowercase string resource. Cancelled and
            // delivered orders get the "reorder" label, and every other status gets "track order".
            status.lowercase(Locale.getDefault()) == getString(R.string.pending_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.pendingColor)
                setTextColor(orderColorRearranged.pendingColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.placed_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.placedColor)
                setTextColor(orderColorRearranged.placedColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.processing_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.processingColor)
                setTextColor(orderColorRearranged.processingColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.ready_for_delivery_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.readyForDeliveryColor)
                setTextColor(orderColorRearranged.readyForDeliveryColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.canceled_lowercase) -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.cancelledColor)
                setTextColor(orderColorRearranged.cancelledColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.delivering_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.deliveringColor)
                setTextColor(orderColorRearranged.deliveringColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.delivered_lowercase) -> {
                setTrackOrReorderText(getString(R.string.reorder))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.deliveredColor)
                setTextColor(orderColorRearranged.deliveredColor)
            }
            status.lowercase(Locale.getDefault()) == getString(R.string.returned_lowercase) -> {
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.returnedColor)
                setTextColor(orderColorRearranged.returnedColor)
            }
            else -> {
                // Statuses that match no case use the returned colour and the "track order" label.
                setTrackOrReorderText(getString(R.string.track_order))
                setStatusBgDrawable()
                setStatusBgTint(orderColorRearranged.returnedColor)
                setTextColor(orderColorRearranged.returnedColor)
            }
        }
    }

    private fun setTextColor(color: String?) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws on anything else, so the
        // configured colours must be in one of those forms.
        txvOrderStatus?.setTextColor(Color.parseColor(color))
    }

    private fun setTrackOrReorderText(text: String) {
        btnReorderOrder?.text = text
    }

    private fun setStatusBgTint(color: String?) {
        // The badge background gets a faint tint of the status colour, while setTextColor gives
        // the text the full colour.
        val opacityColor = add10percentOpacityToColor(color)
        // SRC_ATOP paints the tint only over the drawable's existing pixels, so the shape of
        // order_status_bg is kept.
        txvOrderStatus?.background?.setColorFilter(Color.parseColor(opacityColor), PorterDuff.Mode.SRC_ATOP)
    }

    private fun add10percentOpacityToColor(color: String?): String {
        // The "#" is replaced by the alpha byte 1A, which is 26 out of 255, about 10%: "#FF5722"
        // becomes "#1AFF5722". This only gives a valid colour when the input is six-digit RGB,
        // since an input that already has alpha would end up with ten hex digits.
        return "#1A" + color?.substringAfter("#")
    }

    private fun setStatusBgDrawable() {
        // A fresh status drawable is set before each tint, so the colour filter is applied to the
        // background now on the view.
        txvOrderStatus?.background = getDrawable(R.drawable.order_status_bg)
    }

    private fun setOrderColorsModel(): OrderColorReArranged {
        // Entries with a null colour are dropped first, so a status that has only null colours
        // keeps its default.
        val orderColorList: MutableList<OrderColor> = orderColor.filter { it.color != null }.toMutableList()
        val orderColorReArranged = OrderColorReArranged()
        // With no configured colours every field keeps the OrderColorReArranged defaults, and so
        // does a status whose colour is missing.
        if (orderColorList.isNullOrEmpty()) return orderColorReArranged
        // The lambda parameter shadows the orderColor field, and orderColorList[index] is the same
        // element. Statuses are matched case-insensitively against the lowercase resources,
        // entries with unknown statuses are skipped, and a later entry for the same status
        // overwrites an earlier one.
        orderColorList.forEachIndexed { index, orderColor ->
            val status = orderColor.status
            when {
                status?.lowercase(Locale.getDefault()) == getString(R.string.pending_lowercase) -> {
                    orderColorReArranged.pendingColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.placed_lowercase) -> {
                    orderColorReArranged.placedColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.processing_lowercase) -> {
                    orderColorReArranged.processingColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.ready_for_delivery_lowercase) -> {
                    orderColorReArranged.readyForDeliveryColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.canceled_lowercase) -> {
                    orderColorReArranged.cancelledColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.delivering_lowercase) -> {
                    orderColorReArranged.deliveringColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.delivered_lowercase) -> {
                    orderColorReArranged.deliveredColor = orderColorList[index].color
                }
                status?.lowercase(Locale.getDefault()) == getString(R.string.returned_lowercase) -> {
                    orderColorReArranged.returnedColor = orderColorList[index].color
                }
            }
        }
        return orderColorReArranged
    }
}
