/*
 * Shows a read-only summary of an appointment passed in the launching Intent, fills store and cart
 * details through presenter callbacks, and posts the booking when the confirm button is tapped.
 * The cart callback fills aptItemsList, which the adapter shares, and rebuilds aptServiceRequest,
 * which onClick sends with the post. Once the success callback sets isAptOrderPlaced, back and
 * toolbar-up navigation go to StoresActivity with CLEAR_TOP instead of returning to the previous
 * screen.
 */
package com.beldalin.order.feature.confirmAppointment

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.appointmenthistory.AppointmentHistoryActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.outlets.StoresActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.ConfirmAptProductAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.AptPostModel
import com.beldalin.order.feature.shared.model.request.AptServiceRequest
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.Outlet
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils

import kotlinx.android.synthetic.main.activity_confirm_apt.*

class ConfirmAppointmentActivity : BaseActivity<ConfirmAptView,ConfirmAptPresenter>(), ConfirmAptView, View.OnClickListener {

    // Set only in clearAptCartAndShowSuccessLayout; it decides which branch onBackPressed takes.
    var isAptOrderPlaced:Boolean=false
    // Assigned in initRecyclerView; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var aptServiceAdapter: ConfirmAptProductAdapter
    var aptPostModel:AptPostModel= AptPostModel()
    // After initRecyclerView this instance is the adapter's data, so it is changed in place with
    // clear/addAll rather than reassigned.
    var aptItemsList:MutableList<AppointmentServices> = ArrayList()
    // Holds one entry per cart service, rebuilt by arrangeInList on each cart callback and sent
    // with the post.
    var aptServiceRequest:MutableList<AptServiceRequest> = ArrayList()
    // Only ever assigned non-null values; the post still falls back to 0.0.
    var totalPrice:Double? = 0.0
    var eventLogs: EventLogs= EventLogs()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_apt)
        eventLogs= EventLogs.getInstance()
        initToolbar()
        // Must run before getAptCartFromDb so the adapter exists before showCartItemsInView can
        // use it.
        initRecyclerView()
        initListener()
        getDataFromIntent()
        getStoreDeatils()
        getAptCartFromDb()



    }

    override fun createPresenter(): ConfirmAptPresenter {
        return ConfirmAptPresenter(this)
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message shows an empty toast.
        showToast(errorMsg ?: "")
    }

    override fun showCartItemsInView(
        totalCartPrice: Double,
        totalItems: Int,
        aptServicesList: List<AppointmentServices>?,
        configResponse: ConfigResponse
    ) {
        txvAptTotal?.text=getString(R.string.nrs_amount,configResponse.currency,GlobalUtils.formatNumber(totalCartPrice))
        totalPrice=totalCartPrice
        // Clearing before adding keeps repeated callbacks from duplicating rows; a null list
        // leaves the screen with no rows.
        aptItemsList.clear()
        aptServicesList?.let { aptItemsList.addAll(it) }
        aptServiceAdapter.currency=configResponse.currency
        aptServiceAdapter.notifyDataSetChanged()
        // Builds the request list from the same input as the displayed rows, so both stay the same
        // length.
        arrangeInList(aptServicesList)

    }

    override fun clearAptCartAndShowSuccessLayout(appointmentPostResponse: AppointmentPostResponse){
        isAptOrderPlaced=true
        title=getString(R.string.apt_success)
        // Stores -1 as the saved outlet id.
        PreferenceUtils.saveOutletId(this,-1)
        txvAptMade?.text=getString(R.string.apt_post_success)
        // Swaps the confirm layout for the success panel by hiding the bottom button bar and the
        // scroll content.
        rllAptPostSuccess?.viewVisible()
        rllBottomAptBtn?.viewGone()
        srcConfirmApt?.viewGone()

    }


    override fun showSelectedStoresDetailsInView(selectedStore: Outlet) {
        txvOutletName?.text = selectedStore.title
        txvLocationOutlet?.text = selectedStore.address
        txvWebsiteOutlet?.text = selectedStore.email
        txvContactOutlet?.text = selectedStore.contactNo
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through onBackPressed so the post-success redirect applies here too; super is
        // still called afterwards.
        if(item.itemId ==android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun hideLinearProgressLoading() {
        rllLoading?.viewGone()
    }

    override fun showLinearProgressLoading() {
        rllLoading?.viewVisible()
    }

    override fun onClick(p0: View?) {
        when (p0) {
            btnConfirmApt -> {
                // Missing fields are sent as empty strings. The date-time is the formatted date,
                // then "&", then the raw time: with a formatted date D and time "10:30" it becomes
                // "D&10:30". The store id comes from preferences, not from the Intent.
                presenter.postAppointment(name = aptPostModel.aptForName?:"",
                    mobileNumber = aptPostModel.aptForPhoneNum?:"",
                    email = aptPostModel.aptForEmail?:"",
                    aptDateTime = DateFormatterUtils.formatDateForAppointmentPost(aptPostModel.aptDateTime?:"")+"&"+(aptPostModel.aptTime?:""),
                    storeId = PreferenceUtils.getOutletId(this),
                    message=aptPostModel.aptBookingNote?:"",
                    total = totalPrice?.toDouble()?:0.0, eventLogs = eventLogs, activity = this, btnView = btnConfirmApt, aptServiceRequest = aptServiceRequest)
            }
            btnGoToAptHistory -> {
                goToAptHistory()
            }
            txvGoToHome -> {
                reloadAppDirectToMain()
            }
        }
    }

    override fun onBackPressed() {
        if(isAptOrderPlaced)
            // The CLEAR_TOP flag keeps back navigation from returning to the booking screens after
            // a successful post.
            clearTopAndGoToStore()
        else
            super.onBackPressed()
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.confirm_appointment)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    private fun initRecyclerView()
    {
        aptItemsList= ArrayList()
        val llm= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rcvAptProducts?.layoutManager=llm
        aptServiceAdapter=ConfirmAptProductAdapter(this,aptItemsList)
        rcvAptProducts?.adapter=aptServiceAdapter
    }

    private fun getDataFromIntent()
    {
        // With no extra, an empty model is used, so every field shown below is null.
        aptPostModel=intent?.getParcelableExtra<AptPostModel>("aptPostModel")?: AptPostModel()
        setAptDetailsInView()
    }

    private fun setAptDetailsInView()
    {
        txvAptDateTime?.text= DateFormatterUtils.showFormattedAppointmentDate(aptPostModel.aptDateTime,aptPostModel.aptTime)
        txvAptPersonName?.text=aptPostModel.aptForName
        txvAptPersonEmailId?.text=aptPostModel.aptForEmail
        txvAptPersonPhoneNUm?.text=aptPostModel.aptForPhoneNum
        txvAptFor?.text=aptPostModel.aptForYourselfOrOther

        // The note and its title are shown only for a non-blank note; otherwise both are hidden.
        if(!aptPostModel.aptBookingNote.isNullOrBlank())
        {
            txvBookingNotes?.text=aptPostModel.aptBookingNote
            txvBookingNotes?.viewVisible()
            txvNNoteoteTitle?.viewVisible()

        }

        else{
            txvBookingNotes.text="n/a"
            txvBookingNotes?.viewGone()
            txvNNoteoteTitle?.viewGone()

        }


    }

    private fun getStoreDeatils()
    {
        presenter.getStoresFromDb()
    }

    private fun getAptCartFromDb()
    {
        presenter.getAptCartFromDb()
    }

    private fun initListener()
    {
        btnConfirmApt?.setOnClickListener(this)
        btnGoToAptHistory?.setOnClickListener(this)
        txvGoToHome?.setOnClickListener(this)
    }

    private fun arrangeInList(appointmentServicesList: List<AppointmentServices>?)
    {
        // Starts from an empty list so each callback replaces the old requests; a null or empty
        // input leaves it empty.
        aptServiceRequest.clear()
        if(!appointmentServicesList.isNullOrEmpty())
        {
            for(i in 0 until appointmentServicesList.size)
            {
                // Each service becomes one request with its id, its quantity as a string, the
                // constant 3 and the fixed "Cash on Delivery" text; two services give two
                // requests.
                aptServiceRequest.add(AptServiceRequest(appointmentServicesList[i].id,appointmentServicesList[i].quantity.toString(),
                    3,"Cash on Delivery"))
            }
        }
    }


    private fun reloadAppDirectToMain()
    {
        val intent = Intent(this, MainActivity::class.java)
        // Every navigation target here receives the same "hideLoading" extra.
        intent.putExtra("hideLoading", true)
        // If MainActivity is already in the task, the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


    private fun goToAptHistory()
    {
        val intent = Intent(this, AppointmentHistoryActivity::class.java)
        intent.putExtra("hideLoading", true)
        startActivity(intent)
    }


    private fun clearTopAndGoToStore()
    {
        val intent = Intent(this, StoresActivity::class.java)
        intent.putExtra("hideLoading", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

}
