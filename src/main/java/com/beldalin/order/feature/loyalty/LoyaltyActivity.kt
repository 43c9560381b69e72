/*
 * Shows the user's loyalty points, a swipeable pager of user-group cards with a progress bar
 * toward the next group, a paged history of point entries, a redeem button and a bottom sheet that
 * lists the groups. onCreate reads the point totals and current group from the launching Intent,
 * wires the views and asks the presenter for the first history page. The presenter answers through
 * populateLoyaltyHistoryFirstPageInView, which stores the config, rebuilds the pager from its user
 * groups and fills the history adapter. Scrolling to the end of the list fetches later pages after
 * a delay, and pull-to-refresh resets that paging state. Selecting a card recomputes the
 * description text, seek bar range and colours from the group points.
 */
package com.beldalin.order.feature.loyalty

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.beldalin.order.R
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.redeem.RedeemActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.LoyaltyHistoryAdapter
import com.beldalin.order.feature.shared.adapter.LoyaltyPagerAdapter
import com.beldalin.order.feature.shared.adapter.RedeemUserGroupAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.PaginationScrollListener
import com.beldalin.order.feature.shared.model.LoyaltyHistoryReArranged
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.RedeemProductUserGroup
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.customviews.BoldTextView
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.RegularTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.Locale

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Acts as the loyalty view for LoyaltyPresenter, as the pull-to-refresh listener and as the click
 * handler for the redeem button and the progress row.
 */
class LoyaltyActivity : BaseActivity<LoyaltyView, LoyaltyPresenter>(),
    LoyaltyView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Replaced with the shared instance in onCreate before any presenter call receives it.
     */
    var eventLogs = EventLogs()

    // Views of activity_loyalty, looked up on every access
    private val toolBar: Toolbar?
        get() = findViewById(R.id.toolBar)

    private val rllMainLoyaltyLayout: RelativeLayout?
        get() = findViewById(R.id.rllMainLoyaltyLayout)

    private val rcvLoyalty: RecyclerView?
        get() = findViewById(R.id.rcvLoyalty)

    private val nsvLoyalty: NestedScrollView?
        get() = findViewById(R.id.nsvLoyalty)

    private val rllNoPoints: RelativeLayout?
        get() = findViewById(R.id.rllNoPoints)

    private val txvLoyaltyPoints: BoldTextView?
        get() = findViewById(R.id.txvLoyaltyPoints)

    private val txvLoyaltyTypeValue: BoldTextView?
        get() = findViewById(R.id.txvLoyaltyTypeValue)

    private val pager: ViewPager?
        get() = findViewById(R.id.pager)

    private val prbHorizontal: SeekBar?
        get() = findViewById(R.id.prbHorizontal)

    private val imvGoToRedeem: ImageView?
        get() = findViewById(R.id.imvGoToRedeem)

    private val spiIndicator: ScrollingPagerIndicator?
        get() = findViewById(R.id.spiIndicator)

    private val txvLoyaltyPtDesc: RegularTextView?
        get() = findViewById(R.id.txvLoyaltyPtDesc)

    private val rllProgress: RelativeLayout?
        get() = findViewById(R.id.rllProgress)

    private val rcvUserGroups: RecyclerView?
        get() = findViewById(R.id.rcvUserGroups)

    private val rltAboutSection: RelativeLayout?
        get() = findViewById(R.id.rltAboutSection)

    private val viewTransparentLayoutLoyalty: View?
        get() = findViewById(R.id.viewTransparentLayoutLoyalty)

    private val rllShimmerLoyalty: View?
        get() = findViewById(R.id.rllShimmerLoyalty)

    /**
     * Set in initBottomSheet and obtained again from the same view each time the about section
     * opens.
     */
    lateinit var bottomSheetBehaviorAbout: BottomSheetBehavior<RelativeLayout>

    lateinit var loyaltyAdapter: LoyaltyHistoryAdapter
    lateinit var userGroupAdapter: RedeemUserGroupAdapter

    /**
     * isLastPage, isLoading and currentPage are the paging state read by the scroll listener,
     * advanced by loadMoreItems and reset by onRefresh.
     */
    private var isLastPage = false
    private var isLoading = false
    /**
     * Pages are numbered from 1, so a refresh requests page 1 again.
     */
    private val pageStart = 1

    private var totalPages = 1
    private var perPage = 1
    private var currentPage = pageStart

    /**
     * The same list is handed to the history adapter, and item clicks index into it by adapter
     * position.
     */
    private var loyaltyReArranged: MutableList<LoyaltyHistoryReArranged> = ArrayList()

    /**
     * Holds the delayed page fetches so that onRefresh can cancel any that are still pending.
     */
    private val loadMoreHandler = Handler()

    var totalLoyaltyPts = "0"
    var cardHolderName: String? = ""

    var userGroupList = mutableListOf<RedeemProductUserGroup>()
    var userGroupListAbout = mutableListOf<RedeemProductUserGroup>()

    /**
     * The Intent value overwrites this default; a missing extra leaves it empty, and setSelected
     * then shows the first card.
     */
    var currentUserGroup = "Normal"
    var currentUserColor = ""
    var availablePts = "0.0"

    var isFabSeen = true
    /**
     * Duration in milliseconds of the redeem button's scale and translation animations.
     */
    var FAB_ANIM_DURATION = 500L
    var aboutFromPrescription = false


    lateinit var fabOpen: Animation
    lateinit var fabClose: Animation


    /**
     * Replaced by each first-page result; setTrophyImage looks up group colours in it.
     */
    var configResponse = ConfigResponse()

    /**
     * Order matters: the bottom sheet and intent values are set before the list is wired, and the
     * first fetch comes last, when the adapter it fills exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty)
        eventLogs = EventLogs.getInstance()

        initToolbar()
        initBottomSheet()
        getLoyaltyPointsFromIntent()
        initListener()
        initRecyclerView()
        getLoyaltyHistory()
    }

    /**
     * The presenter receives this activity as its view and calls back into the populate and
     * skeleton methods.
     */
    override fun createPresenter(): LoyaltyPresenter = LoyaltyPresenter(this)

    /**
     * Receives the first history page together with the config whose user groups drive the card
     * pager.
     */
    override fun populateLoyaltyHistoryFirstPageInView(
        loyaltyHistory: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        total: Int?,
        configResponse: ConfigResponse
    ) {
        this.configResponse = configResponse
        hideSwipeRefresh()
        userGroupList.clear()
        // A null group list from the config leaves the pager empty.
        userGroupList.addAll(configResponse.userGroup ?: mutableListOf())
        // setUp runs on every first-page result, including refreshes, so the pager and selected
        // card are rebuilt each time.
        setUp()
        loyaltyAdapter.setTotalLoyaltyPts(totalLoyaltyPts)
        // Only more than one entry counts as history; zero or one entry shows the no-points
        // layout.
        if (loyaltyHistory.size > 1) {
            rcvLoyalty?.viewVisible()
            rllNoPoints?.viewGone()
            // The adapter is filled only when the response carries a page count. For example,
            // currentPage 1 with totalPages 3 adds a loading footer, while totalPages 1 marks the
            // last page.
            totalPages?.let {
                this.totalPages = totalPages
                this.perPage = perPage ?: 1
                loyaltyAdapter.clearAll()
                loyaltyAdapter.addAll(loyaltyHistory)
                if (currentPage < totalPages) loyaltyAdapter.addLoadingFooter()
                else isLastPage = true
            }
        } else {
            rcvLoyalty?.viewGone()
            rllNoPoints?.viewVisible()
        }

        // The about list's adapter exists only once the bottom sheet has been opened, so it is
        // refreshed only in that case.
        if (this::userGroupAdapter.isInitialized) userGroupAdapter.notifyDataSetChanged()
    }

    /**
     * Appends a later page. An empty list changes nothing, so the footer and loading flag stay as
     * they are.
     */
    override fun populateMoreLoyaltyHistoryInView(
        reArrangedLoyaltyList: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        total: Int?
    ) {
        if (reArrangedLoyaltyList.isNotEmpty()) {
            loyaltyAdapter.removeLoadingFooter()
            // Clearing the flag lets the scroll listener request the next page again.
            isLoading = false
            loyaltyAdapter.addAll(reArrangedLoyaltyList)
            // Compares with the page count stored from the first page, not the one passed in here.
            if (currentPage < this.totalPages) loyaltyAdapter.addLoadingFooter()
            else {
                isLastPage = true
            }
        }
    }

    override fun hideSkeletonLoading() {
        rllShimmerLoyalty?.viewGone()
        rllMainLoyaltyLayout?.viewVisible()
    }

    override fun showSkeletonLoading() {
        rllShimmerLoyalty?.viewVisible()
        rllMainLoyaltyLayout?.viewGone()
    }

    override fun showErrorDialog(errorMsg: String?) {
        // Tapping OK leaves the screen through onBackPressed, since the screen has no data to show
        // without a response.
        CustomDialog.showMessagePop(this, errorMsg ?: "Something went wrong.", object :
            DialogListener {
            override fun onOkClicked() {
                onBackPressed()
            }
        })
    }

    private fun hideSwipeRefresh() {
        // Stops the pull-to-refresh spinner once a first page has arrived.
        findViewById<SwipeRefreshLayout>(R.id.srlLoyalty)?.isRefreshing = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back, and the item is still passed on to the base
        // class.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pending delayed fetches are cancelled first, so a page requested before the refresh cannot
     * append onto the new first page.
     */
    override fun onRefresh() {
        loadMoreHandler.removeCallbacksAndMessages(null)
        isLoading = false
        currentPage = pageStart
        isLastPage = false
        getLoyaltyHistory()
    }

    private fun getLoyaltyHistory() {
        // rcvLoyalty is asserted non-null here, so the layout must contain it.
        presenter?.getLoyaltyHistoryFromApi(
            eventLogs,
            this@LoyaltyActivity,
            rcvLoyalty!!
        )
    }


    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.loyalty)
        supportActionBar?.apply {
            // Shows the up arrow that onOptionsItemSelected handles.
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initRecyclerView() {
        // A fresh list, so the adapter and the click lookup below share the same instance.
        loyaltyReArranged = ArrayList()

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvLoyalty?.layoutManager = manager
        loyaltyAdapter = LoyaltyHistoryAdapter(this@LoyaltyActivity, loyaltyReArranged, object: OnItemClick {
            override fun onItemClick(position: Int) {
                val orderId: Int? = loyaltyReArranged[position].loyaltyItem?.orderId
                val diningId: Int? = loyaltyReArranged[position].loyaltyItem?.diningId
                val loyaltyPointsType: String? = loyaltyReArranged[position].loyaltyItem?.pointType

                // Entries of the admin and redeem point types open nothing. Other types open
                // their order; a dining entry has no screen of its own and opens nothing either.
                if (loyaltyPointsType?.lowercase(Locale.getDefault()) != getString(R.string.admin_lowercase) &&
                    (loyaltyPointsType?.lowercase(Locale.getDefault()) != getString(R.string.redeem_lowercase))
                ) {
                    val intent = Intent(this@LoyaltyActivity, OrderDetailActivity::class.java)
                    // Without an order id no screen opens; with one, the detail screen receives
                    // the id and the order marker.
                    if(orderId != null) {
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("isDiningOrOrder", getString(R.string.order))
                        startActivity(intent)
                    }
                }
            }
        })
        rcvLoyalty?.adapter = loyaltyAdapter

        // Pagination hooks report this activity's paging fields back to PaginationScrollListener.
        rcvLoyalty!!.addOnScrollListener(object : PaginationScrollListener(manager) {
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return this@LoyaltyActivity.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@LoyaltyActivity.isLoading
            }

            override fun loadMoreItems() {
                // Setting isLoading before posting keeps isLoading() true until
                // populateMoreLoyaltyHistoryInView clears it. The page number rises right away, so
                // after page 1 the delayed call requests page 2.
                this@LoyaltyActivity.isLoading = true
                currentPage += 1
                // This Handler is bound to the looper of the thread that created the activity. The
                // fetch runs 1500 ms after the scroll reaches the end.
                loadMoreHandler.postDelayed(
                    {
                        loadMoreLoyaltyItems(currentPage)
                    },
                    1500
                )
            }

            override fun isFabSeen(): Boolean = this@LoyaltyActivity.isFabSeen

            // These hooks are left empty; the redeem button follows the nested scroll view's
            // listener below instead.
            override fun hideFabIcon() {}

            override fun showFabIcon() {}
        })

        /*When scrolling change the FAB icon*/
        nsvLoyalty?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) hide() else show()
        })
    }

    /**
     * Also reached from the delayed runnable, and it asserts that the presenter and the list view
     * exist.
     */
    fun loadMoreLoyaltyItems(currentPage: Int) {
        presenter!!.getMoreLoyaltyHistory(
            currentPage,
            eventLogs,
            this@LoyaltyActivity,
            rcvLoyalty!!
        )
    }

    private fun initListener() {
        // The seek bar only displays progress, so user dragging is turned off.
        prbHorizontal?.isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.srlLoyalty)?.setOnRefreshListener(this)
        imvGoToRedeem?.setOnClickListener(this)
        rllProgress?.setOnClickListener(this)
    }

    private fun getLoyaltyPointsFromIntent() {
        // Every extra falls back to a default when missing; the pager, the description text and
        // the redeem screen reuse these values later.
        totalLoyaltyPts = intent?.getStringExtra("loyaltyPoints") ?: "0"
        cardHolderName = intent?.getStringExtra("cardHolderName") ?: ""
        currentUserGroup = intent?.getStringExtra("currentUserGroup") ?: ""
        availablePts = intent.getStringExtra("availableLoyaltyPts") ?: "0.0"
        txvLoyaltyPoints?.text = GlobalUtils.roundOff(totalLoyaltyPts)
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    private  fun showCurrentUserGroup() {
    }

    private fun showLoyaltyDialogFragment() {
        // Uses the platform fragmentManager rather than supportFragmentManager, which the pager
        // adapter uses.
        val loyaltyDialogFragment = LoyaltyFragment()
        loyaltyDialogFragment.show(
            fragmentManager.beginTransaction(),
            null
        )
    }

    override fun onClick(view: View?) {
        // The view getters call findViewById again, which returns the same view objects, so these
        // identity matches line up with the clicked view.
        when (view) {
            imvGoToRedeem -> {
                val intent = Intent(this, RedeemActivity::class.java)
                // The redeem screen receives the available points exactly as they came from the
                // Intent.
                intent.putExtra("availableLoyaltyPts", availablePts)
                startActivity(intent)
            }
            rllProgress -> {
                navigateToAboutSection()
            }
        }
    }

    /*PAGER*/
    private fun setUp() {
        // The adapter gets the current group list, name, points and group, so it must be rebuilt
        // whenever userGroupList changes. After that come the indicator, the page listener and the
        // initial selection, then the colours.
        pager!!.adapter = LoyaltyPagerAdapter(supportFragmentManager, userGroupList, cardHolderName ?: "", totalLoyaltyPts, currentUserGroup)
        spiIndicator!!.attachToPager(pager!!)
        setUpLoyaltyCardDesign()
        showCurrentUserGroup()
        setSelected()
        fabOpen = AnimationUtils.loadAnimation(this, R.anim.scale_fab_out)
        fabClose = AnimationUtils.loadAnimation(this, R.anim.scale_fab_in);
        changeProgressAndIconsColors(currentUserGroup)
    }

    private fun setUpLoyaltyCardDesign() {
        // When a card is selected, the pager's position picks one of three text and range rules
        // and keeps the group label in step with that card.
        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                val nextPosition = position + 1
                // Reading userGroupList[position] assumes the list still matches the pager adapter
                // built in setUp.
                val currentUserGroupPoint = userGroupList[position].point?.toDouble()
                val currentUserGroup = userGroupList[position].title
                val loyaltyPt = totalLoyaltyPts.toDouble()

                // With three groups, position 0 uses the first-card rule, position 2 the last-card
                // rule and position 1 the middle rule. A single group always goes to the
                // first-card rule.
                if (position == 0) selectFirstPostCard(
                    nextPosition,
                    loyaltyPt,
                    currentUserGroup,
                    currentUserColor
                )
                else if (position == userGroupList.size - 1) selectLastPositionCard(
                    currentUserGroupPoint ?: 1.0,
                    loyaltyPt,
                    position,
                    currentUserGroup
                )
                else selectMidPositionCard(nextPosition, loyaltyPt, currentUserGroup)
                // Sets the progress again from the whole-number part of the total, after the
                // chosen rule has set the max.
                prbHorizontal?.progress = getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt()
                txvLoyaltyTypeValue?.text = currentUserGroup
            }
        })
    }

    /**
     * Finds the card whose title equals the current group; with duplicates the last match wins,
     * and with no match the first card stays selected.
     */
    private fun setSelected() {
        var p = 0
        for(i in 0 until userGroupList.size) {
            var group = userGroupList[i].title
            if(group == currentUserGroup) p = i
        }

        var pos = p

        pager!!.setCurrentItem(pos)
        // The pager already starts at item 0, so selecting it may fire no page-selected callback;
        // the first-card rule is applied here directly for that case.
        if(pos == 0) {
            selectFirstPostCard(pos + 1, totalLoyaltyPts.toDouble(), currentUserGroup, currentUserColor)
        }
    }

    /**
     * Sets the description, seek bar range and label by comparing the user's points with the next
     * group's threshold. For example, 320 points against a next point of "500.0" gives 180 to
     * earn, shown as "180.0", with a max of 499 and progress 320.
     */
    private fun selectFirstPostCard(
        nextPosition: Int,
        loyaltyPt: Double,
        currentUserGroup: String?,
        currentUserColor: String
    ) {

        // With a single group there is no next one, and a missing group or point counts as 1
        // point. point may carry a fraction, such as "500.0".
        val loyaltyType = userGroupList.getOrNull(nextPosition)?.title
        val userGroupPoint = userGroupList.getOrNull(nextPosition)?.point?.toDouble()?.toInt() ?: 1
        val currentUserGroupPoint = userGroupPoint.toDouble()

        // Reaching or passing the next threshold shows the same unlocked text for the current
        // group.
        if (loyaltyPt < currentUserGroupPoint) {
            val toEarnPoints = currentUserGroupPoint - loyaltyPt
            txvLoyaltyPtDesc?.text = getString(
                R.string.earn_loyalty,
                getToEarnPts(toEarnPoints),
                loyaltyType
            )
        } else  if (loyaltyPt == currentUserGroupPoint) {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        } else {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        }

        changeProgressAndIconsColors(currentUserGroup)
        // The max is one below the next threshold, so progress equal to the threshold fills the
        // bar.
        prbHorizontal?.max = getLoyaltyInIntForProgressBar(userGroupPoint.toString()).toInt() - 1
        prbHorizontal?.progress = getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt()
        txvLoyaltyTypeValue?.text = currentUserGroup
    }



    /**
     * Delegates to setTrophyImage and is called both from setUp and from each card rule.
     */
    private fun changeProgressAndIconsColors(currentUserGroup: String?) {
        setTrophyImage(currentUserGroup)
    }

    /**
     * Matches the group by its lowercased name against the localized string resources. Every match
     * sets the text colour, the progress tint, a group-specific thumb and a thumb offset of 30.
     * Any unmatched name gets the premium thumb.
     */
    private fun setTrophyImage(currentUserGroup: String?) {
        // A null group gets the default colour of getCurrentUserGroupColor. Every branch below
        // passes this value to Color.parseColor, which accepts only "#RRGGBB", "#AARRGGBB" or a
        // known color name.
        currentUserColor = getCurrentUserGroupColor(configResponse, currentUserGroup ?: "")

        when {
            currentUserGroup?.lowercase(Locale.getDefault()) == getString(R.string.loyalty_normal) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_basic)
                prbHorizontal!!.thumbOffset = 30
            }
            currentUserGroup?.lowercase(Locale.getDefault()) == getString(R.string.loyalty_silver) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                getCurrentUserGroupColor(configResponse, currentUserGroup!!)
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_silver)
                prbHorizontal!!.thumbOffset = 30
            }
            currentUserGroup?.lowercase(Locale.getDefault()) == getString(R.string.loyalty_gold) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_gold)
                prbHorizontal!!.thumbOffset = 30
            }
            currentUserGroup?.lowercase(Locale.getDefault()) == getString(R.string.loyalty_diamond) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_diamond)
                prbHorizontal!!.thumbOffset = 30
            }
            currentUserGroup?.lowercase(Locale.getDefault()) == getString(R.string.loyalty_platinum) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_premium)
                prbHorizontal!!.thumbOffset = 30
            }
            else -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor(currentUserColor))
                prbHorizontal?.progressTintList =
                    ColorStateList.valueOf(Color.parseColor(currentUserColor))
                prbHorizontal?.thumb =
                    getDrawable(R.drawable.ic_seekbar_premium)
                prbHorizontal!!.thumbOffset = 30
            }
        }
    }

    /**
     * The last card has no next group, so the user's points are compared with the card's own
     * threshold, using whole numbers for the test.
     */
    private fun selectLastPositionCard(
        currentUserGroupPoint: Double,
        loyaltyPt: Double,
        position: Int,
        currentUserGroup: String?
    ) {
        // currentUserGroupPoint keeps its fraction. With a point of "1000.5" and 999.9 points, 999
        // < 1000 selects the last_complete text with 0.6 to earn.
        val toEarnPoints = currentUserGroupPoint - loyaltyPt
        if (loyaltyPt.toInt() < userGroupList[position].point?.toDouble()?.toInt() ?: 1) {
            txvLoyaltyPtDesc?.text = getString(
                R.string.last_complete,
                getToEarnPts(toEarnPoints),
                currentUserGroup
            )
        } else if (loyaltyPt.toInt() == userGroupList[position].point?.toDouble()?.toInt() ?: 1) {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        } else if (loyaltyPt.toInt() > userGroupList[position].point?.toDouble()?.toInt() ?: 1) {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        }

        changeProgressAndIconsColors(currentUserGroup)

        // Unlike the other two rules, the max is the threshold itself, not one below it.
        prbHorizontal?.max = getLoyaltyInIntForProgressBar(userGroupList[position].point ?: "1").toInt()
        prbHorizontal?.progress = getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt()
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * Only positions between the first and the last reach this rule, so nextPosition is always a
     * valid index.
     */
    private fun selectMidPositionCard(nextPosition: Int, loyaltyPt: Double, currentUserGroup: String?) {
        val loyaltyType = userGroupList[nextPosition].title
        val userGroupPoint = userGroupList[nextPosition].point?.toDouble()?.toInt() ?: 1
        val currentUserGroupPoint = userGroupPoint.toDouble()

        if (loyaltyPt < currentUserGroupPoint) {
            val toEarnPoints = currentUserGroupPoint - loyaltyPt
            txvLoyaltyPtDesc?.text = getString(
                R.string.earn_loyalty,
                getToEarnPts(toEarnPoints),
                loyaltyType
            )
        } else if (loyaltyPt == currentUserGroupPoint) {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        } else {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        }

        changeProgressAndIconsColors(currentUserGroup)
        prbHorizontal?.max = getLoyaltyInIntForProgressBar(userGroupPoint.toString()).toInt() - 1
        prbHorizontal?.progress = getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt()
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * Keeps the text before the first dot, so "320.75" becomes "320"; text without a dot is
     * returned unchanged.
     */
    private fun getLoyaltyInIntForProgressBar(loyaltyPoints: String): String {
        var loyaltyPts = loyaltyPoints
        if(loyaltyPoints.contains(".")) {
            loyaltyPts = loyaltyPoints.substringBefore(".")
        }

        return loyaltyPts
    }

    private fun getToEarnPts(toEarnPoints: Double): String {
        // One decimal place, formatted with the default locale, so the decimal separator follows
        // the device language.
        val pts: String = String.format("%.1f", toEarnPoints)
        return pts
    }


    /**
     * The shrink runs only when the button is visible, and the button is hidden either way. The
     * pivot adds the current translation so that it scales around where the button is drawn.
     */
    fun hide() {
        if (imvGoToRedeem!!.visibility == View.VISIBLE) {
            val scale = ScaleAnimation(
                1f,
                0f,
                1f,
                0f,
                imvGoToRedeem!!.pivotX + imvGoToRedeem!!.translationX,
                imvGoToRedeem!!.pivotY + imvGoToRedeem!!.translationY
            )
            scale.duration = FAB_ANIM_DURATION
            scale.interpolator = interpolator
            imvGoToRedeem!!.startAnimation(scale)
        }
        imvGoToRedeem?.viewInVisible()
    }

    /**
     * The interpolator resource is loaded again on every access.
     */
    private val interpolator: Interpolator
        get() = AnimationUtils.loadInterpolator(
            this@LoyaltyActivity,
            R.interpolator.fab_interpolator
        )

    /**
     * Shows the redeem button with the default translation.
     */
    fun show() {
        show(5f, 5f)
    }

    /**
     * Moves the redeem button to the given translation and shows it,
     * scaling it in when it was not visible.
     */
    fun show(translationX: Float, translationY: Float) {
        setTranslation(translationX, translationY)
        if (imvGoToRedeem!!.visibility != View.VISIBLE) {
            val scale: Animation
            val pivotX: Float = imvGoToRedeem!!.pivotX + imvGoToRedeem!!.translationX
            val pivotY: Float = imvGoToRedeem!!.pivotY + imvGoToRedeem!!.translationY
            // When the translated pivot is zero on either axis, the scale uses the view's centre
            // instead.
            scale = if (pivotX != 0f && pivotY != 0f) {
                ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    pivotX, pivotY
                )
            } else {
                ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f
                )
            }
            scale.duration = FAB_ANIM_DURATION
            scale.interpolator = interpolator
            imvGoToRedeem!!.startAnimation(scale)
        }
        imvGoToRedeem?.viewVisible()
    }

    /**
     * Animates the redeem button to the given translation.
     */
    private fun setTranslation(translationX: Float, translationY: Float) {
        // The animator starts on its own, so the button glides to the given translation over
        // FAB_ANIM_DURATION.
        imvGoToRedeem!!.animate().apply {
            interpolator = this@LoyaltyActivity.interpolator
            duration = FAB_ANIM_DURATION
            translationX(translationX)
            translationY(translationY)
        }
    }

    /*About section*/
    private fun navigateToAboutSection() {
        // The group list adapter is built here and not in onCreate, so userGroupAdapter exists
        // only after the first tap on the progress row.
        bottomSheetBehaviorAbout = BottomSheetBehavior.from(rltAboutSection!!)
        initRecyclerViewAbout()
        expandLoginBottomSheet(false)
    }

    /**
     * Opens to half height only from the collapsed state, and any other state is left alone. The
     * flag records where the request came from and is always false here.
     */
    private fun expandLoginBottomSheet(fromPrescription: Boolean) {
        aboutFromPrescription = fromPrescription
        // check the state of the bottom sheet
        if (bottomSheetBehaviorAbout.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehaviorAbout.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    private fun initRecyclerViewAbout() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        (rcvUserGroups!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rcvUserGroups?.layoutManager = manager
        rcvUserGroups!!.setHasFixedSize(true)
        // The adapter shares userGroupList, so refreshing that list and notifying updates the
        // sheet.
        userGroupAdapter = RedeemUserGroupAdapter(this, userGroupList)
        rcvUserGroups?.adapter = userGroupAdapter
    }

    private fun initBottomSheet() {
        bottomSheetBehaviorAbout = BottomSheetBehavior.from(rltAboutSection!!)
        // The transparent overlay behind the sheet shows when the sheet is fully expanded and
        // hides when it collapses. Half-expanded and other states leave it as it was.
        bottomSheetBehaviorAbout.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehaviorAbout.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayoutLoyalty?.viewVisible()
                } else if (bottomSheetBehaviorAbout.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    viewTransparentLayoutLoyalty?.viewGone()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // While sliding, the overlay fades with the offset up to 0.5 and then keeps its
                // last alpha, so it reaches at most half opacity during a drag.
                if (slideOffset < 0.5f) {
                    viewTransparentLayoutLoyalty?.alpha = slideOffset
                }
                viewTransparentLayoutLoyalty?.viewVisible()

            }
        })
    }
}
