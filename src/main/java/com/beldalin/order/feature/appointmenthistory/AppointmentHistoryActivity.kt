/*
 * Shows a paged list of past appointments, with pull-to-refresh, a skeleton placeholder while
 * loading and an empty-state panel. onCreate builds the toolbar, listeners and RecyclerView, then
 * asks the presenter for the first page. The presenter answers through the view callbacks: the
 * first page replaces the adapter contents and later pages append to them. The paging fields are
 * shared between two parts of the screen. The scroll listener raises currentPage and schedules a
 * delayed fetch, and the populate callbacks clear isLoading and decide whether another loading
 * footer is needed. A refresh cancels pending load-more posts and resets the paging state before
 * fetching again.
 */
package com.beldalin.order.feature.appointmenthistory

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.outlets.StoresActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AptHistoryAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.response.AppointmentHistory
import com.beldalin.order.feature.shared.model.response.AppointmentHistoryResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import kotlinx.android.synthetic.main.activity_appointment_history.*

class AppointmentHistoryActivity : BaseActivity<AppointmentHistoryView, AppointmentHistoryPresenter>(),
    AppointmentHistoryView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Assigned in initRecyclerView, which onCreate runs before the first fetch, so the view
    // callbacks never see it uninitialised.
    lateinit var aptHistoryAdapter: AptHistoryAdapter
    private var isLastPage = false
    private var isLoading = false
    // Holds the delayed load-more posts so that onRefresh can cancel them.
    private val loadMoreHandler = Handler()
    var eventLogs: EventLogs = EventLogs()
    // Used until the first page arrives, when populateFirstPageAptHistory replaces it with the
    // configured currency.
    var currency: String? = "NRs"
    var aptHistoryList: MutableList<AppointmentHistory> = mutableListOf()
    private val PAGE_START = 1
    private var totalPages = 1
    private var perPage = 1
    // 1-based number of the last page requested; loadMoreItems raises it and onRefresh resets it.
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_history)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        initRecyclerView()
        // Must run last, because its callbacks use the adapter and views set up above.
        getAppointmentHistoryFromApi()
    }

    override fun createPresenter(): AppointmentHistoryPresenter {
        return AppointmentHistoryPresenter(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            btnCreateAppointment -> startActivity(Intent(this, StoresActivity::class.java))

        }
    }

    // Only the skeleton stays visible while loading; both the list and the empty-state panel are
    // hidden.
    override fun showSkeletonLoading() {
        sflAptHistory?.let { viewVisible(it) }
        srlAptHistory?.let { viewGone(it) }
        rllNoAptsMade?.let { viewGone(it) }
    }

    override fun hideLoadingFooter() {
        aptHistoryAdapter.removeLoadingFooter()
    }

    override fun hideSkeletonLoading() {
        sflAptHistory?.let { viewGone(it) }
        srlAptHistory?.let { viewVisible(it) }
    }

    override fun hideRefreshLoading() {
        if (srlAptHistory?.isRefreshing == true) {
            srlAptHistory?.isRefreshing = false
        }
    }

    override fun populateFirstPageAptHistory(
        aptHistoryResp: AppointmentHistoryResponse?, totalPages: Int?, perPage: Int?,
        configResponse: ConfigResponse
    ) {
        // Stored before the adapter is filled, so the rows are formatted with the configured
        // currency.
        this.currency = configResponse.currency

        hideRefreshLoading()
        val data = aptHistoryResp?.data
        // Null or empty data shows the no-appointments panel instead of the list.
        if (!data.isNullOrEmpty()) {
            rcvAPtHistory?.let { viewVisible(it) }
            rllNoAptsMade?.let { viewGone(it) }

            // The list is replaced only when totalPages is known; a null count leaves the adapter
            // untouched. A null perPage falls back to 1.
            totalPages?.let {
                this.totalPages = totalPages
                this.perPage = perPage ?: 1

                // Clearing first means a refresh replaces the rows rather than duplicating them.
                aptHistoryAdapter.clearAll()
                aptHistoryAdapter.currency = currency
                // Example: currentPage is 1 here, so with totalPages 3 a loading footer is added,
                // while with totalPages 1 isLastPage becomes true.
                aptHistoryAdapter.addAll(data)

                //add loading footer
                if (currentPage < totalPages) aptHistoryAdapter.addLoadingFooter()
                else isLastPage = true

            }
        } else {
            rcvAPtHistory?.let { viewGone(it) }
            rllNoAptsMade?.let { viewVisible(it) }
        }

    }


    // Compares against the totalPages stored from the first page, not against its own parameters.
    override fun populateOtherPageAptHistory(
        aptHistoryResp: AppointmentHistoryResponse?,
        totalPages: Int?,
        perPage: Int?
    ) {
        aptHistoryResp?.data?.let { data ->
            if (data.isNotEmpty()) {
                aptHistoryAdapter.removeLoadingFooter()
                // Clearing the flag lets the scroll listener request the next page.
                isLoading = false
                aptHistoryAdapter.currency = currency
                aptHistoryAdapter.addAll(data)

                // Example: after two scroll loads currentPage is 3; with totalPages 3 no footer is
                // added and paging stops.
                if (currentPage < this.totalPages) aptHistoryAdapter.addLoadingFooter()
                else {
                    isLastPage = true

                }
            }
        }
    }


    // The message replaces the list.
    override fun showErrorDialog(errorMsg: String?) {
        txvErrorMsg?.let { it.text = errorMsg; viewVisible(it) }
        rcvAPtHistory?.let { viewGone(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like back.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.appointment_history)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        btnCreateAppointment?.setOnClickListener(this)
        srlAptHistory?.setOnRefreshListener(this)
    }

    private fun getAppointmentHistoryFromApi() {
        presenter?.getAptHistoryFromApiOrDb(eventLogs, this, btnCreateAppointment)
    }


    override fun onRefresh() {
        // Dropping queued load-more posts keeps an old page from being appended after the
        // refreshed first page.
        loadMoreHandler.removeCallbacksAndMessages(null)
        isLastPage = false
        isLoading = false
        // Back to 1, so the footer check in populateFirstPageAptHistory compares against the first
        // page.
        currentPage = 1

        getAppointmentHistoryFromApi()
    }

    private fun initRecyclerView() {
        // The same list object goes to the adapter, and item clicks look up rows in it by
        // position.
        aptHistoryList = ArrayList()
        val lm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvAPtHistory?.layoutManager = lm
        aptHistoryAdapter = AptHistoryAdapter(this, aptHistoryList,
            object : OnItemClick {
                override fun onItemClick(position: Int) {
                    val aptId = aptHistoryList[position].appointmentId
                    val outlet = aptHistoryList[position].storeLocator
                    val intent = Intent(this@AppointmentHistoryActivity, AppointmentDetailActivity::class.java)
                    // The detail screen receives the appointment id and its store under these
                    // keys.
                    intent.putExtra("aptId", aptId)
                    intent.putExtra("outlet", outlet)
                    startActivity(intent)
                }
            })
        rcvAPtHistory?.adapter = aptHistoryAdapter

        initPagination(lm)
    }

    private fun initPagination(lm: LinearLayoutManager?) {
        lm?.let { lml ->
            rcvAPtHistory.addOnScrollListener(object : PaginationScrollListener(lml) {
                override fun getTotalPageCount(): Int {
                    return totalPages
                }

                override fun getPerPageCount(): Int {
                    return perPage
                }

                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun loadMoreItems() {
                    // isLoading() reports true until populateOtherPageAptHistory clears it.
                    isLoading = true
                    // currentPage rises before the fetch is posted. The 1500 ms delay leaves the
                    // loading footer showing before loadMoreAptHistory runs with the new page
                    // number, and onRefresh can still cancel it.
                    currentPage++

                    loadMoreHandler.postDelayed({ loadMoreAptHistory(currentPage) }, 1500)

                }

                // The floating-button hooks do nothing on this screen.
                override fun hideFabIcon() {

                }

                override fun showFabIcon() {

                }

                override fun isFabSeen(): Boolean {
                    return true
                }

            })
        }
    }

    private fun loadMoreAptHistory(page: Int) {
        presenter.loadMoreAptHistory(page, eventLogs, this, btnCreateAppointment)
    }
}
