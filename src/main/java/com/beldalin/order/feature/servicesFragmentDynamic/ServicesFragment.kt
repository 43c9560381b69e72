/*
 * Shows one service category's services as a paged list inside ServiceCategoryActivity and lets
 * the user add, change or remove each service in the cart. onViewCreated reads the category id
 * from the arguments and the store id from the host activity, builds the list and adapter, then
 * asks the presenter for page one. The presenter answers through the view callbacks, which fill
 * the list, switch the loading skeleton and refresh cart rows. Paging state is shared by the
 * scroll listener, the delayed load handler and both populate callbacks, and
 * getServicesByServiceCat resets it before each first-page load. Several methods cast the host to
 * ServiceCategoryActivity, so any other host throws ClassCastException.
 */
package com.beldalin.order.feature.servicesFragmentDynamic

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.beldalin.order.R
import com.beldalin.order.feature.serviceCategory.ServiceCategoryActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AppointmentSubcatServicesAdapter
import com.beldalin.order.feature.shared.base.BaseFragment
import com.beldalin.order.feature.shared.listener.OnAptAddToCartListener
import com.beldalin.order.feature.shared.listener.OnAptDeleteFromCartListener
import com.beldalin.order.feature.shared.listener.OnAptUpdateToCartListener
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.AptSubCatAndServicesRearranged
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.AppointmentServicesResponse
import com.beldalin.order.feature.shared.model.response.AppointmentSubCatAndServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.ServiceCategories
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Serves as the presenter's view, the swipe-refresh listener and all three cart listeners handed
 * to the adapter.
 */
class ServicesFragment : BaseFragment<ServicesBbView, ServicesBbPresenter>(),
    ServicesBbView, SwipeRefreshLayout.OnRefreshListener, OnAptAddToCartListener,
    OnAptUpdateToCartListener, OnAptDeleteFromCartListener {
    override fun createPresenter(): ServicesBbPresenter {
        return ServicesBbPresenter(context)
    }

    /**
     * Built in initRecyclerView over aptSubCatAndServicesRearranged, and stays null until
     * onViewCreated has run.
     */
    var aptSubCatAndServicesAdapter: AppointmentSubcatServicesAdapter? = null
    private var isLastPage = false
    private var isLoading = false
    private var mainView: View? = null
    private var rcvDynamicServices: RecyclerView? = null
    var serviceCatId = 0
    /**
     * Category id sent to the presenter for every page request, and taken from the "serviceCatId"
     * argument.
     */
    var servicesCategoryId = 0
    var storeId = 0
    var eventLogs: EventLogs = EventLogs()
    var aptSubCatAndServicesRearranged: MutableList<AptSubCatAndServicesRearranged> = ArrayList()
    var aptSubCatAndServicesList: List<AppointmentSubCatAndServices> = ArrayList()
    private val pageStart = 1
    private var totalPages = 1
    private var perPage = 1
    private var currentPage = pageStart
    /**
     * Runs on the main looper, so delayed page loads reach the presenter and views on the UI
     * thread.
     */
    private val loadMoreHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once per instance and reused later, but onViewCreated still runs
        // each time, so the adapter is rebuilt and page one reloaded.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_dynamic_services, container, false)

        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventLogs = EventLogs.getInstance()
        // getInt returns 0 when the key is absent, and the fallback applies only when there are no
        // arguments at all.
        servicesCategoryId = arguments?.getInt("serviceCatId") ?: servicesCategoryId
        storeId = (activity as ServiceCategoryActivity).storeId ?: storeId
        // initViews must come first, because initRecyclerView and initPagination skip their work
        // while rcvDynamicServices is null.
        initViews()
        initRecyclerView()
        initListener()
        getServicesByServiceCat(true)
    }

    override fun populateServicesAndCatInView(
        aptSubCatAndServicesRearranged: List<AptSubCatAndServicesRearranged>,
        configResponse: ConfigResponse,
        aptServiceResponse: AppointmentServicesResponse
    ) {
        val currency = configResponse.currency
        // This local shadows the totalPages property, and the let block below assigns the property
        // from it.
        val totalPages = aptServiceResponse.meta?.pagination?.totalPages
        if (aptServiceResponse.data == null || aptServiceResponse.data!!.isEmpty()) {
            requireView().findViewById<MediumTextView>(R.id.txvErrorMsgServices)?.viewVisible()
            rcvDynamicServices?.viewGone()
        } else {
            // The parameter shadows the property: this clears the fragment's own list, the one the
            // adapter holds, then fills the adapter from the parameter.
            this.aptSubCatAndServicesRearranged.clear()
            aptSubCatAndServicesAdapter?.clearAll()
            aptSubCatAndServicesAdapter?.currency = currency
            aptSubCatAndServicesAdapter?.addAll(aptSubCatAndServicesRearranged)
            // If the response has no pagination block, the paging values keep their defaults.
            totalPages?.let {
                this.totalPages = aptServiceResponse.meta?.pagination?.totalPages ?: 1
                perPage = aptServiceResponse.meta?.pagination?.perPage ?: 1
                // isLastPage is set once currentPage has reached the reported page count, e.g.
                // currentPage = 1 with totalPages = 1.
                if (currentPage >= it) isLastPage = true
            }

            requireView().findViewById<MediumTextView>(R.id.txvErrorMsgServices)?.viewGone()
            rcvDynamicServices?.viewVisible()
        }
    }

    /**
     * A newly added service starts at quantity 1 and is tagged with the current store before the
     * presenter saves it.
     */
    override fun onAptAddToCart(appointmentService: AppointmentServices, position: Int) {
        appointmentService.quantity = 1
        appointmentService.storeId = storeId
        presenter.saveAptServiceToDb(appointmentService, position)
    }

    override fun onAptDelete(appointmentServices: AppointmentServices, position: Int) {
        presenter.deleteServiceFromCart(appointmentServices, position)
    }

    /**
     * Only the quantity is changed and saved here, and no row is refreshed from this path.
     */
    override fun onAptUpdate(appointmentService: AppointmentServices, quantity: Int, position: Int) {
        appointmentService.quantity = quantity
        presenter.updateAptServiceInDb(appointmentService)
    }

    override fun showAddToCartBtn(aptService: AppointmentServices, position: Int) {
        // position indexes this fragment's list, so it must match the adapter row, and an index
        // out of range throws. A null quantity clears that row's quantity, and only that row is
        // redrawn.
        aptSubCatAndServicesRearranged[position].aptService?.quantity = null
        if (aptSubCatAndServicesAdapter != null) aptSubCatAndServicesAdapter!!.notifyItemChanged(
            position
        )
    }

    override fun showUpdateBtns(aptService: AppointmentServices, position: Int) {
        // The row's model takes its quantity from the item the presenter passes back.
        aptSubCatAndServicesRearranged[position].aptService?.quantity = aptService?.quantity
        if (aptSubCatAndServicesAdapter != null) aptSubCatAndServicesAdapter!!.notifyItemChanged(
            position
        )
    }

    /**
     * Callback for pages after the first, which appends rows rather than replacing them. When the
     * page comes back empty, isLoading stays true until getServicesByServiceCat resets it.
     */
    override fun populateMoreServicesAndCatInView(
        aptSubCatAndServicesRearranged: List<AptSubCatAndServicesRearranged>,
        configResponse: ConfigResponse, aptServiceResponse: AppointmentServicesResponse
    ) {
        if (aptServiceResponse.data != null && !aptServiceResponse.data!!.isEmpty()) {
            isLoading = false
            with(aptSubCatAndServicesAdapter){
                this?.currency = configResponse.currency
                this?.addAll(aptSubCatAndServicesRearranged)
            }
            // For example, with totalPages = 3, two loads bring currentPage to 3 and mark the last
            // page.
            if (currentPage >= totalPages) isLastPage = true
        }
    }

    /**
     * Pull-to-refresh reloads from page one with the skeleton shown.
     */
    override fun onRefresh() {
        getServicesByServiceCat(true)
    }

    override fun hideSwipeRefresh() {
        // The flag is only cleared when the layout is actually refreshing.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
                ?.isRefreshing == true
        ) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
                ?.isRefreshing = false
        }
    }

    /**
     * This also hides the host activity's own category skeleton through the cast.
     */
    override fun hideSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflDynamicServices)?.viewGone()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
            ?.viewVisible()
        (activity as ServiceCategoryActivity).hideSflDynamicServicesCategories()
    }

    override fun showSkeletonLoading() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflDynamicServices)?.viewVisible()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
            ?.viewGone()
    }

    override fun saveOutletIdInPreference() {
        // The current store id is stored as the outlet id.
        PreferenceUtils.saveOutletId(context, storeId)
    }

    /**
     * The host activity re-reads the cart from the database, so its cart button reflects the
     * change.
     */
    override fun updateCartBtn() {
        (activity as ServiceCategoryActivity).getAptCartFromDb()
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
            ?.setOnRefreshListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcvDynamicServices?.layoutManager = layoutManager
        // The fragment is passed three times, as the add, update and delete listener.
        aptSubCatAndServicesAdapter =
            AppointmentSubcatServicesAdapter(context, aptSubCatAndServicesRearranged, this, this, this)
        rcvDynamicServices?.isNestedScrollingEnabled = false
        rcvDynamicServices?.adapter = aptSubCatAndServicesAdapter
        // Turning off change animations makes notifyItemChanged redraw a row without a cross-fade.
        // The cast throws if the item animator is null or not a SimpleItemAnimator.
        if (rcvDynamicServices != null) {
            (rcvDynamicServices?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        }
        initPagination(layoutManager)
    }

    private fun initPagination(layoutManager: LinearLayoutManager?) {
        if (layoutManager != null && rcvDynamicServices != null) {
            // Earlier listeners are removed first, so rebuilding the list does not stack listeners
            // that would each trigger page loads.
            rcvDynamicServices?.clearOnScrollListeners()
            rcvDynamicServices?.addOnScrollListener(object :
                PaginationScrollListener(layoutManager) {
                // These overrides read the fragment's fields live, so values set by the populate
                // callbacks apply on the next scroll.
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
                    // isLoading is set before the request so that further scrolls do not queue
                    // duplicates. The lambda reads currentPage when it runs 1500 ms later: for
                    // example, page 1 becomes 2 and loadMoreServices(2) follows.
                    isLoading = true
                    currentPage++
                    loadMoreHandler.postDelayed(Runnable { loadMoreServices(currentPage) }, 1500)
                }

                // The FAB hooks do nothing, and isFabSeen always reports true.
                override fun hideFabIcon() {}

                override fun showFabIcon() {}

                override fun isFabSeen(): Boolean {
                    return true
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Pull-to-refresh is only allowed while the list is scrolled to the top
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlSwipeDynamicServicesItems)
                        .setEnabled(
                            recyclerView.childCount == 0 || recyclerView.getChildAt(
                                0
                            ).top >= 0
                        )
                }
            })
        }
    }

    /**
     * Loads the given page of services of the current category for pagination
     *
     * @param page the next page number to fetch
     */
    fun loadMoreServices(page: Int) {
        // A page beyond totalPages is not requested. For example, with totalPages = 2, page 3
        // sends nothing and leaves isLoading set.
        if (page <= totalPages)
            presenter.getMoreServicesByCategory(servicesCategoryId, page)
    }

    private fun initViews() {
        rcvDynamicServices = mainView?.findViewById(R.id.rcvDynamicServicesItemsView)
    }

    /**
     * Method to get services of the current service category
     */
    fun getServicesByServiceCat(toShowLoading: Boolean) {
        // A reload starts paging over from the first page.
        loadMoreHandler.removeCallbacksAndMessages(null)
        currentPage = pageStart
        isLastPage = false
        isLoading = false
        // The presenter receives the first page number and the loading flag, and the lambda closes
        // the host screen through onBackPressed whenever the presenter invokes it.
        presenter?.getServicesByCategory(servicesCategoryId, pageStart, toShowLoading, {
            (activity as ServiceCategoryActivity).onBackPressed()
        })
    }

    /**
     * This builds a separate fragment rather than configuring the current one. The category id is
     * 0 when subcategories or the item's id is null, and a position outside the list throws.
     */
    fun newInstance(context: Context, position: Int, subcategories: List<ServiceCategories>?): Fragment {
        val bbViewFragment = ServicesFragment()

        var serviceCatId = 0
        if (subcategories != null) {
            serviceCatId = subcategories[position].id ?: 0
        }

        val bbViewFragmentBundle = Bundle()
        bbViewFragmentBundle.putInt("serviceCatId", serviceCatId)
        // "tabPos" is stored in the arguments but never read in this class.
        bbViewFragmentBundle.putInt("tabPos", position)
        bbViewFragment.arguments = bbViewFragmentBundle

        return bbViewFragment
    }
}
