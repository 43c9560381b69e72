/*
 * Builds the home landing page as a RecyclerView of sections, one row for each entry of
 * newHomeList. getItemViewType turns a section's title, and its sectionDetails design or
 * collection type, into a numeric view type. onCreateViewHolder inflates a banner, mini-banner,
 * contactless-delivery, empty or generic home-item holder for that code, and onBindViewHolder
 * works out the code again and passes the row to a setup method for that kind. Most setup methods
 * configure the holder's inner rcvHomeItems list, cap product or category lists at 10, and attach
 * a child adapter that is also kept in a shared lateinit field for that kind. Clicks go to the
 * listener objects given to the constructor, and the currency string is copied into each product
 * adapter when it is built.
 */
package com.beldalin.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.OnLandingPageBannerClickListener
import com.beldalin.order.feature.shared.listener.OnSeeAllClicked
import com.beldalin.order.feature.shared.listener.OnServicesClickListener
import com.beldalin.order.feature.shared.listener.ViewAllClickListener
import com.beldalin.order.feature.shared.model.response.Categories
import com.beldalin.order.feature.shared.model.response.LandingPageDetail
import com.beldalin.order.feature.shared.model.response.LandingPageNewHome
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.viewholder.BannerAdapterLandingPage
import com.beldalin.order.feature.shared.viewholder.BannerHomeVH
import com.beldalin.order.feature.shared.viewholder.ContactLessDeliveryVH
import com.beldalin.order.feature.shared.viewholder.EmptyTypeVH
import com.beldalin.order.feature.shared.viewholder.HomeItemViewHolder
import com.beldalin.order.feature.shared.viewholder.MiniBannerVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.toDpFromPx
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import io.reactivex.disposables.CompositeDisposable

/**
 * Constructor listeners are stored as they are and handed to child adapters or click handlers
 * during binding. context may be null: background colours are then skipped and the dot radius uses
 * a density of 1. activity goes only to the banner and mini-banner holders and their pager
 * adapters.
 */
class LandingPageAdapter(
    var context: Context?,
    var newHomeList: List<LandingPageNewHome>,
    var listener: OnItemClick,
    var homeListener: OnHomeProductClicked? = null,
    var seeAllListener: OnSeeAllClicked,
    var homeCatClickListener: OnHomeCategoryClicked,
    var brandClickListener: OnBrandClickListener,
    var bannerClickListener: OnLandingPageBannerClickListener,
    var servicesClickListener: OnServicesClickListener,
    var viewAllClickListener: ViewAllClickListener, var activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each lateinit adapter field holds only the most recently built adapter of its kind, so rows
     * of the same kind overwrite each other's reference. Reading one before a row of that kind has
     * been bound throws UninitializedPropertyAccessException.
     */
    lateinit var adBannerAdapter: AdBannerAdapter
    lateinit var verticalCatCollectionAdapter: VerticalCatCollectionAdapter
    lateinit var horizontalCatCollectionAdapter: HorizontalCatCollectionAdapter
    lateinit var singleProductAdapter: ProductSingleAdapter
    lateinit var rcvrecyclerView: RecyclerView
    /**
     * Checked only by the scroll listener added in handleScroll. While it is true, reaching the
     * last fully visible item no longer sends the row back to position 0.
     */
    var toStopScroll: Boolean = false
    /**
     * Bound to the main looper, so the auto-scroll runnable posted on it runs on the UI thread,
     * where smoothScrollBy can touch views.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by doAutoScroll, which replaces it on every call, and posted by handleScroll. Posting it
     * before doAutoScroll has run throws, because the field is still uninitialized.
     */
    lateinit var SCROLLING_RUNNABLE: Runnable
    /**
     * Created when the adapter is attached to a RecyclerView and disposed when it is detached, so
     * its lifetime follows the attachment.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Copied into each product adapter at the moment that adapter is built, so changing this value
     * later only affects rows bound afterwards.
     */
    var currency: String? = "NRs"
    lateinit var brandsAdapter: BrandsOrTagsAdapter
    lateinit var relatedAdapter: RelatedItemsAdapter
    lateinit var catHomeAdapter: CategoryHomeAdapter
    lateinit var verticalAdapter: HomeProductVerticalAdapter
    lateinit var gridAdapter: ProductsAdapter
    var reset: Boolean = true

    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so each attach creates
     * a new container instead of reusing the one disposed at the last detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    /**
     * Disposes before calling super. The ?. call covers a detach that had no attach before it.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Every code not listed here, including 1047 to 1054 and the 1012 fallback from
     * getItemViewType, falls to the else branch. That branch inflates the same adapter_home_items
     * holder as 1045 and 1046, which is why onBindViewHolder can cast those rows to
     * HomeItemViewHolder. Codes 1056 and 1057 get EmptyTypeVH.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The banner and mini-banner holders also receive the activity, unlike the other
            // holders.
            1041 -> BannerHomeVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false),
                activity
            )
            1040 -> MiniBannerVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_mini_banner, parent, false),
                activity
            )
            CategoryConstants.contactLesDeliverySection -> {
                ContactLessDeliveryVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_contactless_delivery, parent, false)
                )
            }
            1045 -> {
                HomeItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_home_items, parent, false)
                )
            }
            1046 -> {
                HomeItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_home_items, parent, false)
                )
            }
            1056 -> {
                EmptyTypeVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_empty_type, parent, false)
                )
            }
            1057 -> {
                EmptyTypeVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_empty_type, parent, false)
                )
            }
            else -> {
                HomeItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_home_items, parent, false)
                )
            }
        }

    }

    /**
     * Works out the view type again from newHomeList at this position, so the list must match what
     * it was when the holder was created. Changing newHomeList without notifying the adapter can
     * pair a row with the wrong holder and make the casts below throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val home = newHomeList[position]
        // Codes with no branch here (1056, 1057 and the 1012 fallback) leave the inflated or
        // recycled holder untouched.
        when (getItemViewType(position)) {
            1041 -> {
                handleBanner(home.details, holder)
            }
            1040 -> {
                // A null details list skips the mini banner entirely. The banner branch above
                // passes null through and lets handleBanner check for it.
                home.details?.let { handleMiniBanner(it, holder) }
            }
            1045 -> {
                // The shape string must match the code. 1045 comes from designType "square" and
                // 1046 below from "round". 1053 comes from any other designType, null included,
                // and is bound as "oval".
                setCategories(home, holder as HomeItemViewHolder?, "square", position)
            }
            // Codes 1047 and 1048 differ only in designType ("square" gives 1048). setBrands reads
            // designType itself and passes it to the brands adapter.
            1047 -> {
                setBrands(home, holder as HomeItemViewHolder)
            }
            1048 -> {
                setBrands(home, holder as HomeItemViewHolder)
            }
            1051 -> {
                setGridTypeView(holder, home)
            }
            1049 -> {
                setHorizontalViewType(holder, home)
            }
            1050 -> {
                setVerticalViewType(holder, home)
            }
            1052 -> {
                setAdBanners(holder, home)
            }
            1046 -> {
                setCategories(home, holder as HomeItemViewHolder?, "round", position)
            }
            1053 -> {
                setCategories(home, holder as HomeItemViewHolder?, "oval", position)
            }
            1054 -> {
                setSingleTypeProductView(holder, home)
            }
            CategoryConstants.contactLesDeliverySection -> {
                // rllViewAll may be null, and then no click listener is set. Otherwise each bind
                // replaces the previous listener.
                val vh = (holder as ContactLessDeliveryVH).rllViewAll
                vh?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        viewAllClickListener.onViewAllClicked()
                    }

                })
            }
        }
    }

    override fun getItemCount(): Int {
        return newHomeList.size
    }

    // maps each section title and design to the view type codes used by onCreateViewHolder and onBindViewHolder
    override fun getItemViewType(position: Int): Int {
        // Titles are compared exactly, with case. Any other title, null included, yields 1012.
        return when (newHomeList[position].title) {
            "Banner" -> {
                1041
            }
            "Mini Banner" -> {
                1040
            }
            "Category" -> {
                when (newHomeList[position].sectionDetails?.designType) {
                    "square" -> {
                        1045
                    }
                    "round" -> {
                        1046
                    }
                    else -> {
                        1053
                    }
                }
            }
            "Brand/Tags" -> {
                when (newHomeList[position].sectionDetails?.designType) {
                    "square" -> {
                        1048
                    }
                    else -> {
                        1047
                    }
                }
            }
            "Products Collection" -> {
                // Order matters here. collectionType "single" is checked before designType, so a
                // single collection with designType "vertical" still yields 1054, not 1050. With
                // neither match, including a null sectionDetails, the result is 1051 (grid).
                when {
                    newHomeList[position].sectionDetails?.collectionType == "single" -> {
                        1054
                    }
                    newHomeList[position].sectionDetails?.designType == "vertical" -> {
                        1050
                    }
                    newHomeList[position].sectionDetails?.designType == "horizontal" -> {
                        1049
                    }
                    else -> {
                        1051
                    }
                }
            }
            "Category Collection" -> {
                // Any designType other than "vertical", null included, gives 1057, the same code
                // as "horizontal".
                when (newHomeList[position].sectionDetails?.designType) {
                    "vertical" -> {
                        1056
                    }
                    "horizontal" -> {
                        1057
                    }
                    else -> {
                        1057
                    }
                }
            }
            "Ads Banner" -> {
                1052
            }
            "contactLesDelivery" -> {
                CategoryConstants.contactLesDeliverySection
            }
            else -> {
                1012
            }
        }
    }

    /**
     * Replaces the pager's adapter on every bind with one built over this banner list, then gives
     * pagerTimer the page count; for 3 banners setTotalPage receives 3. The cast requires a
     * non-null list, and handleBanner checks for that before calling.
     */
    private fun setBanner(
        banner: List<LandingPageDetail>?,
        holder: BannerHomeVH,
        toShowMarginTopView: Boolean
    ) {
        holder.banner?.adapter =
            BannerAdapterLandingPage(
                context,
                banner as MutableList<LandingPageDetail>,
                activity,
                bannerClickListener,
                toShowMarginTopView
            )
        holder.pagerTimer.setTotalPage(banner.size)
    }

    /**
     * Links the dot indicator to the banner pager and sizes the dots at 4 dp times the screen
     * density. At density 2.5 the radius is 10 px; with no context the fallback density of 1 gives
     * 4 px. currentPage is local to this call, so each bind starts a fresh counter, which the
     * listener and the helper below capture.
     */
    private fun setIndicatorDots(
        bannerList: List<LandingPageDetail>,
        bannerHomeVH: BannerHomeVH
    ) {
        val dpValueForDots = 4
        var currentPage = 0
        val density = context?.resources?.displayMetrics?.density ?: 1f
        bannerHomeVH.indicator?.setViewPager(bannerHomeVH.banner)
        bannerHomeVH.indicator?.radius = dpValueForDots * density

        // Wraps before showing. With 3 banners and currentPage 3, it resets to 0, sets the label
        // to "1 / 3" and moves the pager to page 0 with animation. currentPage is then left at 1
        // for the next step, because the post-increment runs after the value is passed.
        fun updateIndicatorDots() {
            if (currentPage == bannerList.size) {
                currentPage = 0
            }
            bannerHomeVH.currentPer?.text = "${currentPage + 1} / ${bannerList.size}"
            bannerHomeVH.banner?.setCurrentItem(currentPage++, true)
        }

        bannerHomeVH.indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps currentPage on the page actually shown, so a user swipe becomes the starting
            // point for the next advance.
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })
    }

    /**
     * Same as setBanner, but with the mini-banner adapter and holder. The list must be non-null,
     * which the let in onBindViewHolder ensures.
     */
    private fun setMiniBanner(
        banner: List<LandingPageDetail>?,
        holder: MiniBannerVH,
        toShowMarginTopView: Boolean
    ) {
        holder.banner?.adapter =
            MiniBannerAdapterLandingPage(
                context,
                banner as MutableList<LandingPageDetail>,
                activity,
                bannerClickListener,
                toShowMarginTopView
            )
        holder.pagerTimer.setTotalPage(banner.size)
    }

    /**
     * Mirror of setIndicatorDots for MiniBannerVH, using indicatorMiniBanner. The radius rule and
     * the per-bind counter are identical.
     */
    private fun setIndicatorDotsMiniBanner(
        bannerList: List<LandingPageDetail>,
        bannerHomeVH: MiniBannerVH
    ) {
        val dpValueForDots = 4
        var currentPage = 0
        val density = context?.resources?.displayMetrics?.density ?: 1f
        bannerHomeVH.indicatorMiniBanner?.setViewPager(bannerHomeVH.banner)
        bannerHomeVH.indicatorMiniBanner?.radius = dpValueForDots * density

        // Same wrap-then-advance step as in setIndicatorDots: the label shows currentPage + 1
        // before currentPage is incremented.
        fun updateIndicatorDots() {
            if (currentPage == bannerList.size) {
                currentPage = 0
            }
            bannerHomeVH.currentPer?.text = "${currentPage + 1} / ${bannerList.size}"
            bannerHomeVH.banner?.setCurrentItem(currentPage++, true)
        }

        bannerHomeVH.indicatorMiniBanner?.setOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                }

            })
    }

    /**
     * Turns a category section into a horizontal row. The header and See all are hidden, and the
     * auto-scroll runnable is prepared only when sectionDetails.autoScroll is the string "true". A
     * CategoryHomeAdapter is attached only when categories are present, and squareOrRound passes
     * the shape chosen by the view type on to that adapter.
     */
    private fun setCategories(
        homeItem: LandingPageNewHome,
        homeItemViewHolder: HomeItemViewHolder?,
        squareOrRound: String,
        position: Int
    ) {
        setUpViewForHomeCategory(homeItemViewHolder)
        if (homeItem.sectionDetails?.autoScroll == "true") {
            doAutoScroll(homeItemViewHolder)
        }
        val layoutManager = LinearLayoutManager(
            homeItemViewHolder?.itemView?.context,
            RecyclerView.HORIZONTAL,
            false
        )
        homeItemViewHolder?.rcvHomeItems?.layoutManager = layoutManager
        homeItemViewHolder?.rcvHomeItems?.isNestedScrollingEnabled = true
        homeItemViewHolder?.rcvHomeItems?.setHasFixedSize(false)
        // Keeps up to 20 off-screen item views cached instead of binding them again.
        homeItemViewHolder?.rcvHomeItems?.setItemViewCacheSize(20)
        homeItemViewHolder?.rcvHomeItems?.isDrawingCacheEnabled = true
        homeItemViewHolder?.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // With null or empty categories, the list is left with no adapter.
        homeItemViewHolder?.rcvHomeItems?.adapter = null
        homeItem.categories?.let {
            if (it.isNotEmpty()) {
                catHomeAdapter = CategoryHomeAdapter(context, it, homeCatClickListener, squareOrRound)
                // The cast below assumes the list's item animator is a SimpleItemAnimator, which
                // RecyclerView's default DefaultItemAnimator is. Turning off change animations
                // makes item-change notifications rebind in place without a cross-fade.
                homeItemViewHolder?.rcvHomeItems?.adapter = catHomeAdapter
                (homeItemViewHolder?.rcvHomeItems?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                    false
            }

        }
        homeItemViewHolder?.rcvHomeItems?.isFocusable = false
    }

    /**
     * Each call adds another scroll listener to the row. It then starts auto-scroll by posting
     * SCROLLING_RUNNABLE after 2000 ms, so doAutoScroll must have set that field first. Example:
     * with 8 items, once findLastCompletelyVisibleItemPosition returns 7, the row jumps to 0
     * unless toStopScroll is true.
     */
    private fun handleScroll(
        layoutManager: LinearLayoutManager,
        homeItemViewHolder: HomeItemViewHolder?,
        position: Int
    ) {
        homeItemViewHolder?.rcvHomeItems?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // start over from the first item once the end of the row is reached
                    if (!toStopScroll &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
                    ) {
                        layoutManager.scrollToPosition(0)
                    }
                }
            }
        )
        mHandler.postDelayed(SCROLLING_RUNNABLE, 2000)
    }

    /**
     * Only builds the runnable; nothing here posts it. Once posted on mHandler, it scrolls the row
     * forward by 110 dp converted to pixels and posts itself again every 2000 ms, so it repeats
     * until it is removed from mHandler. Because SCROLLING_RUNNABLE is one field, the last
     * category row to call this replaces the earlier runnable.
     */
    private fun doAutoScroll(
        homeItemViewHolder: HomeItemViewHolder?
    ) {
        val pixelsToMove = toPxFromDp(110, context)
        SCROLLING_RUNNABLE = object : Runnable {
            override fun run() {
                homeItemViewHolder?.rcvHomeItems?.smoothScrollBy(pixelsToMove, 0)
                mHandler.postDelayed(this, 2000.toLong())
            }
        }
    }


    /**
     * Prepares a reused home-item holder for the category look. The title, See all and the grid
     * spacer are hidden, and both bottom views are shown. When a context exists, the container and
     * the list get a white background.
     */
    private fun setUpViewForHomeCategory(holder: HomeItemViewHolder?) {
        holder?.txvHomeItemTitle?.viewGone()
        holder?.vwBottomVerticalCat?.viewVisible()
        holder?.vwBottomHome?.viewVisible()
        context?.getColor(R.color.white)?.let { holder?.rllCatHome?.setBackgroundColor(it) }
        context?.getColor(R.color.white)
            ?.let { holder?.rcvHomeItems?.setBackgroundColor(it) }
        holder?.txvSeeAll?.viewGone()
        holder?.vwForGridType?.viewGone()
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            toDpFromPx(16, context),
            0,
            toDpFromPx(8, context),
            0
        )
    }

    /**
     * With null details nothing on the holder changes. Otherwise it builds the pager adapter,
     * shows the dot indicator only for two or more banners (a single banner hides it), and wires
     * the dots to the pager.
     */
    private fun handleBanner(banner: List<LandingPageDetail>?, holder: RecyclerView.ViewHolder) {
        if (banner != null) {
            val vh = holder as BannerHomeVH
            setBanner(
                banner,
                vh,
                false
            )
            if (banner.size > 1) {
                vh.indicator?.viewVisible()
            } else {
                vh.indicator?.viewGone()
            }
            setIndicatorDots(banner, vh)
        }
    }

    /**
     * Same flow as handleBanner for mini banners, without the null check, since onBindViewHolder
     * only calls it with a non-null list.
     */
    private fun handleMiniBanner(
        banner: List<LandingPageDetail>,
        holder: RecyclerView.ViewHolder
    ) {
        setMiniBanner(
            banner,
            holder as MiniBannerVH,
            false
        )
        if (banner.size > 1) {
            holder.indicatorMiniBanner?.viewVisible()
        } else {
            holder.indicatorMiniBanner?.viewGone()
        }
        setIndicatorDotsMiniBanner(banner, holder)
    }

    /**
     * Binds both brand and tag sections to a horizontal BrandsOrTagsAdapter. Only
     * sectionDetails.type "brand" uses the brands list; any other type, null included, passes the
     * tags list as it is, even when null or empty. designType and type are forwarded so the
     * adapter can choose its look.
     */
    private fun setBrands(
        homeItem: LandingPageNewHome,
        brandsVH: HomeItemViewHolder,
    ) {
        // The header text comes from sectionDetails.title, and See all is always hidden for this
        // kind.
        brandsVH.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        brandsVH.txvSeeAll?.viewGone()
        brandsVH.vwBottomVerticalCat?.viewGone()
        brandsVH.vwBottomHome?.viewVisible()
        val layoutManager = LinearLayoutManager(
            brandsVH.itemView.context,
            RecyclerView.HORIZONTAL,
            false
        )
        brandsVH.rcvHomeItems?.layoutManager = layoutManager
        brandsVH.rcvHomeItems?.isNestedScrollingEnabled = true
        brandsVH.rcvHomeItems?.setHasFixedSize(false)
        brandsVH.rcvHomeItems?.setItemViewCacheSize(20)
        brandsVH.rcvHomeItems?.isDrawingCacheEnabled = true
        brandsVH.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        if (homeItem.sectionDetails?.type == "brand") {
            val brands = homeItem.sectionDetails?.brands
            if (!brands.isNullOrEmpty()) {
                brandsAdapter = BrandsOrTagsAdapter(
                    context,
                    brands,
                    brandClickListener,
                    homeItem.sectionDetails?.designType,
                    typeBrandOrTag = homeItem.sectionDetails?.type
                )
            } else {
                brandsVH.rcvHomeItems?.adapter = null
                return
            }
        } else {
            brandsAdapter = BrandsOrTagsAdapter(
                context,
                homeItem.sectionDetails?.tags,
                brandClickListener,
                homeItem.sectionDetails?.designType,
                typeBrandOrTag = homeItem.sectionDetails?.type
            )
        }

        // brandsAdapter is one field shared by all brand sections. An empty brand section has
        // returned above with no adapter, so this attaches the one just built.
        brandsVH.rcvHomeItems?.adapter = brandsAdapter
    }

    /**
     * Fills the header, prepares the grid look and list, then sets a See all handler. The handler
     * reports the section id (1 when id is null) and the title (an empty string when null) to
     * seeAllListener. It captures this homeItem and replaces the handler from any earlier bind of
     * the holder.
     */
    private fun setGridTypeView(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        (holder as HomeItemViewHolder).txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        setUpViewForGridType(holder)
        initRecyclerViewForGridType(holder, homeItem)

        holder.txvSeeAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                seeAllListener.onSeeAllClick(homeItem.id ?: 1, homeItem.sectionDetails?.title ?: "")
            }
        })


    }

    /**
     * Shows the grid spacer and the home bottom view, hides the vertical-category bottom view, and
     * gives the list a white background when a context exists.
     */
    private fun setUpViewForGridType(holder: HomeItemViewHolder) {
        context?.getColor(R.color.white)
            ?.let { holder.rcvHomeItems?.setBackgroundColor(it) }
        holder.vwForGridType?.viewVisible()
        holder.vwBottomHome?.viewVisible()
        holder.vwBottomVerticalCat?.viewGone()
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            toDpFromPx(8, context),
            0,
            toDpFromPx(8, context),
            0
        )
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rllProductGrid)

    }

    /**
     * Lays products out two per row. The adapter and See all are cleared first, so a recycled
     * holder does not keep the previous section's items. Example: 14 products keep the first 10
     * (indexes 0 to 9) with See all shown; 7 products keep all 7 with See all hidden.
     */
    private fun initRecyclerViewForGridType(
        holder: HomeItemViewHolder,
        homeItem: LandingPageNewHome
    ) {

        holder.rcvHomeItems?.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.isDrawingCacheEnabled = true
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        holder.rcvHomeItems?.adapter = null
        holder.txvSeeAll?.viewGone()
        if (homeItem.sectionDetails?.products != null) {
            val list = homeItem.sectionDetails?.products
            val finalList: ArrayList<Products> = arrayListOf()
            // A null or empty list builds no adapter, so the list stays empty with See all
            // hidden.
            if (!list.isNullOrEmpty()) {
                if (list.size > 10) {
                    holder.txvSeeAll?.viewVisible()
                    for (i in 0..9) {
                        list[i]?.let { finalList.add(it) }
                    }
                } else {
                    holder.txvSeeAll?.viewGone()
                    for (i in list.indices) {
                        finalList.add(list[i])
                    }
                }
                // from = "home" and the shared homeListener are passed through. currency is set
                // right after creation, before the adapter is attached.
                gridAdapter = ProductsAdapter(context, finalList, from = "home", homeListener = homeListener)
                gridAdapter.currency = currency
                holder.rcvHomeItems?.adapter = gridAdapter

            }
        }

    }

    /**
     * Hides the grid spacer and the vertical-category bottom view and shows the home bottom view.
     * Callers may show other views after this call.
     */
    private fun setUpViewForVerticalType(holder: HomeItemViewHolder?) {
        holder?.vwForGridType?.viewGone()
        holder?.vwBottomVerticalCat?.viewGone()
        holder?.vwBottomHome?.viewVisible()
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            toDpFromPx(8, context),
            toPxFromDp(10, context),
            toDpFromPx(8, context),
            0
        )
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rllBrands)

    }

    /**
     * Uses an as? cast, so a holder that is not a HomeItemViewHolder is left unchanged and no See
     * all listener reaches it. Products are shown vertically in a HomeProductVerticalAdapter. See
     * all reports the id (or 1) and the title (or an empty string).
     */
    private fun setVerticalViewType(holder: RecyclerView.ViewHolder, homeItem: LandingPageNewHome) {
        val vh = holder as? HomeItemViewHolder
        setUpViewForVerticalType(vh)
        vh?.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        val layoutManager = LinearLayoutManager(
            holder.itemView.context,
            RecyclerView.VERTICAL,
            false
        )
        vh?.rcvHomeItems?.layoutManager = layoutManager
        vh?.rcvHomeItems?.isNestedScrollingEnabled = true
        vh?.rcvHomeItems?.setHasFixedSize(false)
        vh?.rcvHomeItems?.setItemViewCacheSize(20)
        vh?.rcvHomeItems?.isDrawingCacheEnabled = true
        vh?.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // Cleared before filling, so a recycled holder shows nothing when this section has no
        // products.
        vh?.rcvHomeItems?.adapter = null
        vh?.txvSeeAll?.viewGone()
        val list = homeItem.sectionDetails?.products
        val finalList: ArrayList<Products> = arrayListOf()
        if (list != null) {
            // Same 10-item cap as the grid. An empty list builds no adapter, so the list stays
            // empty.
            if (list.size > 10) {
                vh?.txvSeeAll?.viewVisible()
                for (i in 0..9) {
                    homeItem.sectionDetails?.products?.get(i)?.let { finalList.add(it) }
                }
            } else {
                vh?.txvSeeAll?.viewGone()
                for (i in list.indices) {
                    finalList.add(list[i])
                }
            }

            if (finalList.isNotEmpty()) {
                verticalAdapter =
                    HomeProductVerticalAdapter(context, finalList, homeListener = homeListener)
                verticalAdapter.currency = currency
                vh?.rcvHomeItems?.adapter = verticalAdapter
            }
        }

        vh?.txvSeeAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                seeAllListener.onSeeAllClick(homeItem.id ?: 1, homeItem.sectionDetails?.title ?: "")
            }
        })

    }

    private fun setUpViewTypeForHorizontalType(holder: HomeItemViewHolder) {
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            toDpFromPx(8, context),
            toDpFromPx(6, context),
            toDpFromPx(8, context),
            0
        )
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rllBrands)

    }

    /**
     * Horizontal product row. The list is reset, then up to 10 products go into a
     * RelatedItemsAdapter with type "home". A null or empty list leaves no adapter and See all
     * hidden, while more than 10 shows See all; for 11 products, indexes 0 to 9 are kept.
     */
    private fun initRecyclerViewForHorizontalType(
        holder: HomeItemViewHolder,
        homeItem: LandingPageNewHome
    ) {
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.isDrawingCacheEnabled = true
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        holder.rcvHomeItems?.adapter = null
        holder.txvSeeAll?.viewGone()
        val list = homeItem.sectionDetails?.products
        val finalList: ArrayList<Products> = arrayListOf()
        if (list != null) {
            if (list.isNotEmpty()) {
                if (list.size > 10) {
                    holder.txvSeeAll?.viewVisible()
                    for (i in 0..9) {
                        list[i]?.let { finalList.add(it) }
                    }
                } else {
                    holder.txvSeeAll?.viewGone()
                    for (i in list.indices) {
                        finalList.add(list[i])
                    }
                }
                if (finalList.isNotEmpty()) {
                    relatedAdapter =
                        RelatedItemsAdapter(context, finalList, type = "home", homeListener = homeListener)
                    relatedAdapter.currency = currency
                    holder.rcvHomeItems?.adapter = relatedAdapter
                }
            }
        }

    }

    /**
     * Sets the header and bottom views, then the list, then the See all handler with the same
     * id-or-1 and title-or-empty rule as the other product sections.
     */
    private fun setHorizontalViewType(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        val vh = holder as HomeItemViewHolder
        vh.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        vh.vwForGridType?.viewGone()
        vh.vwBottomHome?.viewVisible()
        vh.vwBottomVerticalCat?.viewGone()
        setUpViewTypeForHorizontalType(vh)
        initRecyclerViewForHorizontalType(vh, homeItem)
        vh.txvSeeAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                seeAllListener.onSeeAllClick(homeItem.id ?: 1, homeItem.sectionDetails?.title ?: "")
            }
        })

    }

    /**
     * The header uses the section's own title, not sectionDetails.title as the product sections
     * do. The ad list is filled before setUpViewTypeForHorizontalType runs.
     */
    private fun setAdBanners(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        val vhAdBanner = holder as HomeItemViewHolder
        vhAdBanner.txvHomeItemTitle?.text = homeItem.title
        vhAdBanner.vwBottomHome?.viewVisible()
        vhAdBanner.vwBottomVerticalCat?.viewGone()
        initAdBannerRecyclerView(vhAdBanner, homeItem)
        setUpViewTypeForHorizontalType(vhAdBanner)
    }

    /**
     * Unlike the product rows, the adapter is never cleared or skipped. A new AdBannerAdapter is
     * built on every bind from homeItem.details as it is, null included, and stored in
     * adBannerAdapter.
     */
    private fun initAdBannerRecyclerView(
        holder: HomeItemViewHolder,
        homeItem: LandingPageNewHome
    ) {
        holder.txvSeeAll?.viewGone()
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.isDrawingCacheEnabled = true
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        adBannerAdapter = AdBannerAdapter(context, homeItem.details, bannerClickListener)
        holder.rcvHomeItems?.adapter = adBannerAdapter
    }

    /**
     * Binds a "single" products collection as a vertical list; getItemViewType picks "single"
     * before checking designType. The header and bottom views match the horizontal product row,
     * and See all reports the id (or 1) and the title (or an empty string).
     */
    private fun setSingleTypeProductView(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        val vh = holder as HomeItemViewHolder
        vh.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        vh.vwForGridType?.viewGone()
        vh.vwBottomHome?.viewVisible()
        vh.vwBottomVerticalCat?.viewGone()
        initRecyclerViewForSingleType(vh, homeItem)
        vh.txvSeeAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                seeAllListener.onSeeAllClick(homeItem.id ?: 1, homeItem.sectionDetails?.title ?: "")
            }
        })

    }

    /**
     * Same reset-then-cap-at-10 flow as the horizontal row, but with a vertical
     * LinearLayoutManager and a ProductSingleAdapter built with from = "home". For example, 12
     * products keep indexes 0 to 9 and show See all.
     */
    private fun initRecyclerViewForSingleType(
        holder: HomeItemViewHolder,
        homeItem: LandingPageNewHome
    ) {
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.isDrawingCacheEnabled = true
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        holder.rcvHomeItems?.adapter = null
        holder.txvSeeAll?.viewGone()

        val list = homeItem.sectionDetails?.products
        val finalList: ArrayList<Products> = arrayListOf()
        if (list != null) {
            if (list.isNotEmpty()) {
                if (list.size > 10) {
                    holder.txvSeeAll?.viewVisible()
                    for (i in 0..9) {
                        list[i]?.let { finalList.add(it) }
                    }
                } else {
                    holder.txvSeeAll?.viewGone()
                    for (i in list.indices) {
                        finalList.add(list[i])
                    }
                }
                if (finalList.isNotEmpty()) {
                    singleProductAdapter =
                        ProductSingleAdapter(context, finalList, from = "home", homeListener = homeListener)
                    singleProductAdapter.currency = currency
                    holder.rcvHomeItems?.adapter = singleProductAdapter
                }
            }
        }
    }

    /**
     * setUpViewForVerticalType hides vwBottomVerticalCat, so the lines after it that show it again
     * must run later. Categories come from sectionDetails, not homeItem.categories, and are capped
     * at 10 in a VerticalCatCollectionAdapter. When the list is non-null, See all is hidden in
     * both branches, so a list of 15 shows only its first 10.
     */
    private fun setVerticalCategoryCollection(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        val vh = holder as? HomeItemViewHolder
        setUpViewForVerticalType(vh)
        vh?.vwBottomVerticalCat?.viewVisible()
        vh?.vwBottomVerticalCat?.viewVisible()
        vh?.vwBottomHome?.viewVisible()
        vh?.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        val layoutManager = LinearLayoutManager(
            holder.itemView.context,
            RecyclerView.VERTICAL,
            false
        )
        vh?.rcvHomeItems?.layoutManager = layoutManager
        vh?.rcvHomeItems?.isNestedScrollingEnabled = true
        vh?.rcvHomeItems?.setHasFixedSize(false)
        vh?.rcvHomeItems?.setItemViewCacheSize(20)
        vh?.rcvHomeItems?.isDrawingCacheEnabled = true
        vh?.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        val list = homeItem.sectionDetails?.categories
        val finalList: ArrayList<Categories> = arrayListOf()
        if (list != null) {
            if (list.size > 10) {
                vh?.txvSeeAll?.viewGone()
                for (i in 0..9) {
                    homeItem.sectionDetails?.categories?.get(i)?.let { finalList.add(it) }
                }
            } else {
                vh?.txvSeeAll?.viewGone()
                for (i in list.indices) {
                    finalList.add(list[i])
                }
            }

            if (finalList.isNotEmpty()) {
                verticalCatCollectionAdapter =
                    VerticalCatCollectionAdapter(context, finalList, homeCatClickListener)
                vh?.rcvHomeItems?.adapter = verticalCatCollectionAdapter
            }
        }

        vh?.txvSeeAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                seeAllListener.onSeeAllClick(homeItem.id ?: 1, homeItem.sectionDetails?.title ?: "")
            }
        })

    }

    /**
     * Sets the header from sectionDetails.title, hides the grid spacer and shows the home bottom
     * view, then fills the horizontal category list.
     */
    private fun setHorizontalCategoryCollection(
        holder: RecyclerView.ViewHolder,
        homeItem: LandingPageNewHome
    ) {
        val vh = holder as HomeItemViewHolder
        vh.txvHomeItemTitle?.text = homeItem.sectionDetails?.title
        vh.vwForGridType?.viewGone()
        vh.vwBottomHome?.viewVisible()
        setUpViewTypeForHorizontalType(vh)
        initRecyclerViewForHorizontalCategoryCollection(vh, homeItem)
    }

    /**
     * Takes sectionDetails.categories and keeps at most 10 (indexes 0 to 9 of a longer list). See
     * all is hidden whether or not the list was cut, and a null or empty list attaches no new
     * adapter.
     */
    private fun initRecyclerViewForHorizontalCategoryCollection(
        holder: HomeItemViewHolder,
        homeItem: LandingPageNewHome
    ) {
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.isDrawingCacheEnabled = true
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        val list = homeItem.sectionDetails?.categories
        val finalList: ArrayList<Categories> = arrayListOf()
        if (list != null) {
            if (list.isNotEmpty()) {
                if (list.size > 10) {
                    holder.txvSeeAll?.viewGone()
                    for (i in 0..9) {
                        list[i]?.let { finalList.add(it) }
                    }
                } else {
                    holder.txvSeeAll?.viewGone()
                    for (i in list.indices) {
                        finalList.add(list[i])
                    }
                }
                if (finalList.isNotEmpty()) {
                    horizontalCatCollectionAdapter =
                        HorizontalCatCollectionAdapter(context, finalList, homeCatClickListener)
                    holder.rcvHomeItems?.adapter = horizontalCatCollectionAdapter
                }
            }
        }
    }

    /**
     * Ids equal positions, so a section moved to another index gets a different id, and two lists
     * of the same length share ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
