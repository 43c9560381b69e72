/*
 * Shows one appointment's details: the booking header, the outlet contact and a list of booked
 * services. onCreate builds the toolbar, the retry listener and the service list, then reads the
 * appointment id from the intent and asks AptDetailPresenter to load it. The presenter calls back
 * through the AptDetailView methods to toggle the skeleton and error layouts and to hand over the
 * response, config and rearranged service list. The adapter shares the aptServices list with this
 * activity. The fromActivity extra decides whether back returns normally or restarts MainActivity.
 */
package com.beldalin.order.feature.appointmentDetail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AptDetailServiceAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.AptDetailServiceReArranged
import com.beldalin.order.feature.shared.model.response.AptDetailResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils
import kotlinx.android.synthetic.main.activity_apt_detail.*
import java.util.Locale

class AppointmentDetailActivity : BaseActivity<AptDetailView, AptDetailPresenter>(),
    AptDetailView {
    lateinit var aptDetailsServiceAdapter: AptDetailServiceAdapter
    var eventLogs: EventLogs = EventLogs()
    /**
     * The adapter gets this same list instance, so updates must mutate it in place rather than
     * replace the reference.
     */
    var aptServices: MutableList<AptDetailServiceReArranged> = mutableListOf()
    /**
     * Overwritten from the intent extra, which can be null; only the exact value "notif" changes
     * back behaviour.
     */
    var fromActivity: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apt_detail)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        // Must run before the presenter can deliver results, because setServicesInView reads the
        // lateinit adapter and would throw if it were still unset.
        initRecyclerView()
        getAptIdFromIntentAndGetDetail()
    }

    override fun createPresenter(): AptDetailPresenter {
        return AptDetailPresenter(this)
    }

    override fun hideSkeletonLoading() {
        sflOrderDetail?.viewGone()
        srvAptDetail?.viewVisible()
    }

    override fun showSkeletonLoading() {
        sflOrderDetail?.viewVisible()
        srvAptDetail?.viewGone()
    }

    override fun showAptDetailInView(
        aptDetailResponse: AptDetailResponse,
        configResponse: ConfigResponse,
        reArrangedList: List<AptDetailServiceReArranged>
    ) {
        setDetails(aptDetailResponse, configResponse)
        setOutletDetails(aptDetailResponse.storeLocator)
        setServicesInView(reArrangedList, configResponse)
    }

    override fun hideErrorLayout() {
        frlRetry?.viewGone()
    }

    override fun showErrorLayout(error: String) {
        frlRetry?.viewVisible()
        txvErrorMsg?.text = error
    }

    override fun showErrorDialog(errorMsg: String) {
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so that the notification case also applies
     * to it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Opened from a notification, there may be no screen behind this one. The affinity's
        // activities are finished and MainActivity starts as a fresh task root, so back lands on
        // the main screen.
        if (fromActivity == "notif") {
            finishAffinity()
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    private fun setDetails(aptDetailResponse: AptDetailResponse, configResponse: ConfigResponse) {
        txvOutletNameTop?.text = aptDetailResponse.store
        txvAptDateTime?.text =
            DateFormatterUtils.formatDate(aptDetailResponse.appointmentDateTime)
        // A null totalPrice is shown as 0.0, formatted and combined with the config currency
        // through the nrs_amount string.
        txvAptTotalTop?.text =
            getString(
                R.string.nrs_amount, configResponse.currency,
                GlobalUtils.formatNumber(aptDetailResponse.totalPrice?.toDouble() ?: 0.0)
            )
        txvOrderStatusTop?.text = (aptDetailResponse.status)
        txvAptPersonName?.text = aptDetailResponse.name
        txvAptPersonEmailId?.text = aptDetailResponse.email
        txvAptPersonPhoneNUm?.text = aptDetailResponse.mobile_number
        // A null status becomes "", which matches no branch, so the status view keeps its layout
        // styling.
        setStatusBgColors(aptDetailResponse.status ?: "")
        // The blank check also hides whitespace-only messages: "  " hides both the notes text and
        // its title.
        if (!aptDetailResponse.message.isNullOrEmpty() && !aptDetailResponse.message.isNullOrBlank()) {
            txvBookingNotes?.text = aptDetailResponse.message
            txvBookingNotes?.viewVisible()
            txvNNoteoteTitle?.viewVisible()
        } else {
            txvBookingNotes?.viewGone()
            txvNNoteoteTitle?.viewGone()

        }

    }

    private fun setServicesInView(
        reArrangedList: List<AptDetailServiceReArranged>,
        configResponse: ConfigResponse
    ) {
        // The list is cleared and refilled in place so that the adapter's list reference stays
        // valid before notifying.
        aptServices.clear()
        aptServices.addAll(reArrangedList)
        aptDetailsServiceAdapter.currency = configResponse.currency
        aptDetailsServiceAdapter.notifyDataSetChanged()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.appointment_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initRecyclerView() {
        val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        aptDetailsServiceAdapter = AptDetailServiceAdapter(this, aptServices)
        rcvOrderItems?.layoutManager = linearLayoutManager
        rcvOrderItems?.adapter = aptDetailsServiceAdapter

    }

    private fun getAptIdFromIntentAndGetDetail() {
        // A missing extra yields -1 and no request is made. A null intent gives a null id, which
        // passes the check and is sent as 0. The retry button re-runs this method, re-reading the
        // same extras.
        val aptId = intent?.getIntExtra("aptId", -1)
        val outlet = intent?.getParcelableExtra<Outlet>("outlet")
        fromActivity = intent.getStringExtra("fromActivity")
        if (aptId != -1)
            presenter.getAptDetailFromApi(
                aptId ?: 0,
                eventLogs,
                this@AppointmentDetailActivity,
                txvAptDateTime
            )
    }

    private fun setOutletDetails(store: Outlet?) {
        txvLocationOutlet?.text = store?.address
        txvWebsiteOutlet?.text = store?.email
        txvContactOutlet?.text = store?.contactNo

    }

    private fun setStatusBgColors(status: String) {
        // The status is lowercased and compared with lowercased string resources, so "Pending"
        // matches pending_lowercase. An unmatched status leaves the view unchanged.
        when (status.lowercase(Locale.getDefault())) {
            getString(R.string.pending_lowercase) -> {
                setStatusBgDrawable()
                setStatusBgTint(R.color.apt_pending_bg)
                setTextColor(getColor(R.color.apt_pending_text))
            }

            getString(R.string.accepted_lowercase) -> {
                setStatusBgDrawable()
                setStatusBgTint(R.color.apt_accepter_bg)
                setTextColor(getColor(R.color.apt_accepter_text))
            }

            getString(R.string.declined_lowercase) -> {
                setStatusBgDrawable()
                setStatusBgTint(R.color.apt_declined_bg)
                setTextColor(getColor(R.color.apt_declined_text))
            }
        }
    }

    /**
     * Takes a color resource id and resolves it into a state list, unlike setTextColor, whose
     * callers pass an already resolved color.
     */
    private fun setStatusBgTint(color: Int) {
        txvOrderStatusTop?.backgroundTintList = ContextCompat.getColorStateList(this, color)
    }

    private fun setTextColor(color: Int) {
        txvOrderStatusTop?.setTextColor(color)
    }

    private fun setStatusBgDrawable() {
        txvOrderStatusTop?.background = (getDrawable(R.drawable.order_status_bg))
    }

    private fun initListener() {
        btnRetry?.setOnClickListener {
            getAptIdFromIntentAndGetDetail()
        }
    }
}
