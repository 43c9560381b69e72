/*
 * Shows the user's notifications as date headers and notification rows, and routes a tap by its
 * kind. onCreate sets up the list and the hidden product bottom sheet, then asks
 * NotificationPresenter to load; the presenter answers through showProgress, hideProgress,
 * showNotifications and the BaseView error popups. A product tap fills the sheet through
 * showFragment and shows a dim overlay. collapseBottomSheet empties the fragment back stack and
 * hides both again; the overlay, Back and the toolbar's up arrow all reach it. Other taps start
 * MainActivity, OrderDetailActivity or AppointmentDetailActivity with the id as an extra.
 */
package com.beldalin.order.feature.notification

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.adapter.NotificationAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.OnAptNotificationClick
import com.beldalin.order.feature.shared.listener.OnOrderNotificationClickListener
import com.beldalin.order.feature.shared.listener.OnProductCategoryClickListener
import com.beldalin.order.feature.shared.model.NotificationReArranged
import com.beldalin.order.utils.constants.StringConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.router.Router
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_notification.*
import java.util.Locale

/**
 * The notifications list. A product notification opens the product in this screen's bottom sheet,
 * a category one the category on the main screen, an order or an appointment its detail screen.
 * "type" names the push that opened the screen.
 */
class NotificationActivity : BaseActivity<NotificationView, NotificationPresenter>(), NotificationView {
    /**
     * The instance handed to NotificationAdapter in onCreate; showNotifications clears and refills
     * it in place instead of assigning a new list.
     */
    private val notifications = mutableListOf<NotificationReArranged>()
    /**
     * lateinit: set in onCreate before any tap or Back can reach showFragment, collapseBottomSheet
     * or onBackPressed.
     */
    private lateinit var productDetailBottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    var type: String? = null

    override fun createPresenter() = NotificationPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // Null when the launching intent carries no "type" extra.
        type = intent.getStringExtra("type")
        setSupportActionBar(toolBar)
        title = getString(R.string.notifications)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        productDetailBottomSheetBehavior = BottomSheetBehavior.from(frlProductDetail)
        // Starts hidden so the sheet appears only after showFragment has attached a product.
        productDetailBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        viewTransparentLayout.setOnClickListener { collapseBottomSheet() }
        rcvNotification.layoutManager = LinearLayoutManager(this)
        rcvNotification.adapter = NotificationAdapter(this, notifications, object : OnProductCategoryClickListener {
            override fun onProductOrCategoryClick(type: String, typeId: Int) {
                // Reads the click's own type parameter, not the activity's field. The match
                // ignores case and looks for a substring, so "Products" and "featured_products"
                // both open the sheet; anything else goes to MainActivity with typeId sent as a
                // String extra.
                if (type.lowercase(Locale.getDefault()).contains("products")) showFragment(typeId)
                else startActivity(Intent(this@NotificationActivity, MainActivity::class.java)
                    .putExtra("type", type).putExtra("typeId", typeId.toString()))
            }
        }, object : OnOrderNotificationClickListener {
            override fun onOrderNotifClick(orderId: Int) {
                startActivity(Intent(this@NotificationActivity, OrderDetailActivity::class.java).putExtra("orderId", orderId))
            }
        }, object : OnAptNotificationClick {
            override fun onAptNotifClick(aptId: Int) {
                startActivity(Intent(this@NotificationActivity, AppointmentDetailActivity::class.java).putExtra("aptId", aptId))
            }
        })
        // rcvNotification goes to the presenter as the View argument of its token lookup.
        presenter.getNotifications(rcvNotification)
    }

    /**
     * Opens the product sheet on the product of this id (also for a related product inside it).
     */
    fun showFragment(productId: Int) {
        val fragment = ProductDetailFragment()
        fragment.arguments = Bundle().apply {
            putInt("productId", productId)
            putString("fromActivity", StringConstants.notificationActivity)
        }
        Router.attachFragment(this, R.id.frlProductDetail, fragment, "productDetailFragment", true)
        productDetailBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // This overlay is what lets a tap outside the sheet reach collapseBottomSheet.
        viewTransparentLayout.viewVisible()
    }

    fun collapseBottomSheet() {
        // Calls popBackStack once for each entry counted at this moment, so every entry then on
        // the activity's fragment back stack is popped; with zero entries the loop does nothing
        // and the sheet still hides.
        for (i in 0 until supportFragmentManager.backStackEntryCount) supportFragmentManager.popBackStack()
        productDetailBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        viewTransparentLayout.viewGone()
    }

    override fun onBackPressed() {
        // While the sheet is in any state other than hidden, Back only closes it; a second Back
        // then leaves the screen.
        if (productDetailBottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) collapseBottomSheet()
        else super.onBackPressed()
    }

    override fun showNotifications(notifications: List<NotificationReArranged>) {
        this.notifications.clear()
        this.notifications.addAll(notifications)
        rcvNotification.adapter?.notifyDataSetChanged()
        // Checks the incoming list. The presenter puts a header before every body, so the list is
        // empty only when the server returned no notifications.
        txvNoNotification.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showProgress() = prbNotification.viewVisible()

    override fun hideProgress() = prbNotification.viewGone()

    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it also closes an open sheet before leaving.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
