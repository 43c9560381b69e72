/*
 * Drives a multi-section home screen from a list of HomeReArranged rows, each of which becomes one
 * RecyclerView item. getItemViewType maps each row's string type to an int view type.
 * onCreateViewHolder turns that int into a layout and holder, and onBindViewHolder sends the row
 * to a setter for that type. Product, category and brand rows share one layout whose nested list
 * is given a layout manager, spacing and a freshly built child adapter on every bind. Banner rows
 * get a pager adapter and dot indicator, and the services, franchise and contactless rows only
 * wire click callbacks to the listeners passed into the constructor.
 */
package com.beldalin.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBannerClickListener
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.listener.OnHomeCategoryClicked
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.listener.OnSeeAllClicked
import com.beldalin.order.feature.shared.listener.OnServicesClickListener
import com.beldalin.order.feature.shared.listener.ViewAllClickListener
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.HomeReArranged
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.viewholder.BannerHomeVH
import com.beldalin.order.feature.shared.viewholder.ContactLessDeliveryVH
import com.beldalin.order.feature.shared.viewholder.FranchiseVH
import com.beldalin.order.feature.shared.viewholder.HomeItemViewHolder
import com.beldalin.order.feature.shared.viewholder.ServicesVH
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import io.reactivex.disposables.CompositeDisposable

/**
 * The adapter reads homeItemsList by position and keeps no copy of it, so a caller that swaps or
 * edits the list must notify the adapter. context is nullable, so every string, color and dp
 * lookup goes through safe calls; with a null context those lookups are skipped.
 */
class HomeAdapter(
    var context: Context?, var homeItemsList: List<HomeReArranged>,
    var listener: OnItemClick,
    var homeListener: OnHomeProductClicked? = null,
    var seeAllListener: OnSeeAllClicked,
    var homeCatClickListener: OnHomeCategoryClicked,
    var brandClickListener: OnBrandClickListener,
    var bannerClickListener: OnBannerClickListener,
    var servicesClickListener: OnServicesClickListener,
    var viewAllClickListener: ViewAllClickListener,
    var activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each lateinit adapter is reassigned on every bind of its row type, so it only refers to the
     * child adapter built most recently. Reading one before any such row has been bound throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gridAdapter: ProductsAdapter
    lateinit var verticalAdapter: HomeProductVerticalAdapter
    lateinit var relatedAdapter: RelatedItemsAdapter
    lateinit var catHomeAdapter: CategoryHomeAdapter
    lateinit var brandsAdapter: BrandsAdapter
    /**
     * This value is copied into each child adapter when it is built, so changing it later only
     * affects rows bound after the change.
     */
    var currency: String? = "NRs"

    /**
     * A disposed CompositeDisposable cannot be reused, so a new one is created on each attach and
     * disposed on detach.
     */
    private var compositeDisposable: CompositeDisposable? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()

    }

    /**
     * The null check covers a detach with no earlier attach, when no container exists yet.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (compositeDisposable != null) {
            compositeDisposable!!.dispose()
        }

        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Holders are pooled by view type, so every constant returned by getItemViewType needs a
     * branch here. Five product, category and brand types share adapter_home_items and
     * HomeItemViewHolder, and the banner types share adapter_banner. The per-type look comes only
     * from the bind helpers.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            HOME_CATEGORY_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

            HOME_BANNER_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false)
                viewHolder = BannerHomeVH(view, activity)
            }

            // This uses the same layout and holder as HOME_BANNER_TYPE. The two differ only in the
            // list they bind and the margin flag passed to setBanner.
            OFFER_HOME_BANNER_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false)
                viewHolder = BannerHomeVH(view, activity)
            }

            HOME_HORIZONTAL_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

            HOME_VERTICAL_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

            HOME_GRID_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

            BRAND_ITEMS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

            SERVICES_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_services, parent, false)
                viewHolder = ServicesVH(view)
            }

            FRANCHISE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_become_franchise, parent, false)
                viewHolder = FranchiseVH(view)
            }
            CONTACTLESS_DELIVERY_ITEM_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_contactless_delivery, parent, false)
                viewHolder = ContactLessDeliveryVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_home_items, parent, false)
                viewHolder = HomeItemViewHolder(view)
            }

        }

        return viewHolder
    }

    /**
     * One row per list entry. A banner row holds a whole banner list but still counts as a single
     * item.
     */
    override fun getItemCount(): Int {
        return homeItemsList.size
    }

    /**
     * Category and brand rows use a safe cast, so their helpers must cope with a null holder. The
     * banner, services, franchise and contactless branches use hard casts, which hold only because
     * onCreateViewHolder pairs each of those types with that holder class.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The row is looked up once here, and getItemViewType below reads the same index again, so
        // both see the same entry.
        val homeItem = homeItemsList[position]
        when (getItemViewType(position)) {
            HOME_CATEGORY_TYPE -> {
                setCategories(homeItem, holder as? HomeItemViewHolder)
            }
            BRAND_ITEMS -> {
                setBrandDetails(homeItem, holder as? HomeItemViewHolder)
            }
            HOME_HORIZONTAL_TYPE -> {
                setHorizontalViewType(holder, homeItem)
            }
            HOME_GRID_TYPE -> {
                setGridTypeView(holder, homeItem)
            }
            HOME_VERTICAL_TYPE -> {
                setVerticalViewType(holder, homeItem)
            }
            // A banner row whose banner list is null is left unbound, so a recycled holder keeps
            // whatever pages it showed before.
            HOME_BANNER_TYPE -> {
                val banner = homeItem.banner
                if (banner != null) {
                    holder as BannerHomeVH
                    setBanner(banner, holder, false)
                    // The indicator is shown only for two or more banners: a single banner or an
                    // empty list hides it, and setIndicatorDots is still called in every case.
                    if (banner.size > 1) {
                        holder.indicator?.viewVisible()
                    } else {
                        holder.indicator?.viewGone()
                    }
                    setIndicatorDots(banner, holder)
                }
            }
            OFFER_HOME_BANNER_TYPE -> {
                val offerBannerList = homeItem.offerBanner
                if (offerBannerList != null) {
                    holder as BannerHomeVH
                    setBanner(offerBannerList, holder, true)
                    if (offerBannerList.size > 1) {
                        holder.indicator?.viewVisible()
                    } else {
                        holder.indicator?.viewGone()
                    }
                    setIndicatorDots(offerBannerList, holder)
                }
            }
            // Services taps send a localized label to one shared callback, so the receiver tells
            // catering from meal box only by string. If context is null, no callback fires.
            SERVICES_ITEM -> {
                val servicesVH = holder as ServicesVH
                servicesVH.rllCatering?.setOnClickListener {
                    context?.getString(R.string.catering)?.let { it -> servicesClickListener.onServiceClick(it) }
                }
                servicesVH.rllMealBox?.setOnClickListener {
                    context?.getString(R.string.meal_box)?.let { it -> servicesClickListener.onServiceClick(it) }
                }
            }
            // The button and the background image send the same franchise label, so tapping either
            // one behaves the same.
            FRANCHISE_ITEM -> {
                val franchiseVH = holder as FranchiseVH
                franchiseVH.btnBecomeFranchise?.setOnClickListener {
                    context?.getString(R.string.franchise)?.let { it -> servicesClickListener.onServiceClick(it) }
                }
                franchiseVH.imvFranchiseBg?.setOnClickListener {
                    context?.getString(R.string.franchise)?.let { it -> servicesClickListener.onServiceClick(it) }
                }
            }
            // The contactless row only forwards its view-all tap. It binds no data from the row.
            CONTACTLESS_DELIVERY_ITEM_TYPE -> {
                val contactlessDeliveryVH = holder as ContactLessDeliveryVH
                contactlessDeliveryVH.rllViewAll?.setOnClickListener {
                    viewAllClickListener.onViewAllClicked()
                }
            }
        }
    }

    /**
     * Any type string not matched below, including null, falls back to the horizontal product
     * layout, and "product_grid_mix" reuses the plain grid type. For example, type
     * "product_vertical" gives 1013, while an unknown "foo" gives 1012.
     */
    override fun getItemViewType(position: Int): Int {
        return when (homeItemsList[position].type) {
            "categoryItem" -> HOME_CATEGORY_TYPE
            "product_horizontal" -> HOME_HORIZONTAL_TYPE
            "product_vertical" -> HOME_VERTICAL_TYPE
            "product_grid" -> HOME_GRID_TYPE
            "bannerType" -> HOME_BANNER_TYPE
            "offerBannerInHome" -> OFFER_HOME_BANNER_TYPE
            "brandType" -> BRAND_ITEMS
            "services" -> SERVICES_ITEM
            "franchise" -> FRANCHISE_ITEM
            "product_grid_mix" -> HOME_GRID_TYPE
            "contactLesDelivery" -> CONTACTLESS_DELIVERY_ITEM_TYPE
            else -> HOME_HORIZONTAL_TYPE

        }
    }

    /**
     * A new pager adapter is built on every bind, so a recycled banner holder always shows the
     * list of the row now being bound. The flag is false for plain home banners and true for offer
     * banners.
     */
    private fun setBanner(
        banner: List<BannerHomeModel>,
        holder: BannerHomeVH,
        toShowMarginTopView: Boolean
    ) {
        val bannerPagerAdapter = BannerPagerAdapterHome(
            context,
            banner as MutableList<BannerHomeModel>,
            activity,
            bannerClickListener,
            toShowMarginTopView
        )
        holder.banner?.adapter = bannerPagerAdapter
        // The pager timer is told the page count so that it tracks the same count as the adapter
        // set just above.
        holder.pagerTimer.setTotalPage(banner.size)
    }


    /**
     * This attaches the dot indicator to the holder's pager and keeps currentPage in step with the
     * page the user lands on.
     */
    private fun setIndicatorDots(
        bannerList: List<BannerHomeModel>,
        bannerHomeVH: BannerHomeVH
    ) {
        // currentPage is captured by both the runnable and the page listener below, so a manual
        // swipe changes the page the runnable advances from.
        var currentPage = 0
        bannerHomeVH.indicator?.setViewPager(bannerHomeVH.banner)
        // Density falls back to 1 when context is unavailable, so the radius is then 4 raw pixels.
        // At density 3.0 it is 12 px.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        bannerHomeVH.indicator?.radius = 4 * density
        // When run, it wraps to the first page once currentPage reaches the list size and then
        // advances by one. With 3 banners, runs show pages 0, 1, 2 and then 0 again.
        val currentPageIndicator = Runnable {
            if (currentPage == bannerList.size) {
                currentPage = 0
            }
            bannerHomeVH.banner?.setCurrentItem(currentPage++, true)
        }
        // Only onPageSelected carries logic. It overwrites currentPage with the position the pager
        // reports.
        bannerHomeVH.indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * This needs context to be an AppCompatActivity. Any other type, or null, makes the cast
     * throw.
     */
    private fun getHeight(context: Context?): Int {
        val windowManager = (context as AppCompatActivity).windowManager
        val defaultDisplay = windowManager.defaultDisplay
        val size = Point()
        defaultDisplay.getSize(size)
        // The height is display width scaled by 500/1100. A 1080 px wide screen gives 1080 * 500 /
        // 1100 = 490.9, which is truncated to 490.
        return (size.x * 500 / 1100.0F).toInt()
    }

    /**
     * The grid separator is hidden and the nested list is laid out as a horizontal strip under the
     * title. "See all" shows only when the row's toShowSeeAll is true.
     */
    private fun setHorizontalViewType(
        holder: RecyclerView.ViewHolder,
        homeItem: HomeReArranged
    ) {
        val homeItemView = holder as HomeItemViewHolder
        homeItemView.txvHomeItemTitle?.text = homeItem.appCategory?.title

        homeItemView.vwForGridType?.viewGone()

        setUpViewTypeForHorizontalType(homeItemView)

        initRecyclerViewForHorizontalType(homeItemView, homeItem)

        if (homeItem.toShowSeeAll) {
            homeItemView.txvSeeAll?.viewVisible()
        } else {
            homeItemView.txvSeeAll?.viewGone()
        }
        homeItemView.txvSeeAll?.setOnClickListener { }
    }

    /**
     * The nested list is placed below the title with 8 dp side margins and 6 dp top margin, and
     * these params replace any it had before.
     */
    private fun setUpViewTypeForHorizontalType(holder: HomeItemViewHolder) {
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

        params.setMargins(8.toPxFromDp(context), 6.toPxFromDp(context), 8.toPxFromDp(context), 0)
        params.addRule(RelativeLayout.BELOW, R.id.txvHomeItemTitle)

        holder.rcvHomeItems?.layoutParams = params
    }

    /**
     * Every call sets a new horizontal LinearLayoutManager and child adapter, because the same
     * holder can be rebound with a different category.
     */
    private fun initRecyclerViewForHorizontalType(
        holder: HomeItemViewHolder,
        homeItem: HomeReArranged
    ) {
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        // This keeps up to 20 off-screen child views ready to reattach without rebinding.
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.setDrawingCacheEnabled(true)
        holder.vwCatBelow?.viewGone()
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        // When the category or its product list is null or empty, the nested adapter is not
        // replaced, so a recycled holder keeps its previous adapter.
        if (homeItem.appCategory != null) {
            if (!homeItem.appCategory?.products.isNullOrEmpty()) {
                relatedAdapter =
                    RelatedItemsAdapter(context, homeItem.appCategory?.products as MutableList<Products>, type = "home", homeListener = homeListener)
                relatedAdapter.currency = currency
                holder.rcvHomeItems?.adapter = relatedAdapter
            }
        }
    }

    /**
     * Grid rows get a white nested list under a visible separator view rather than directly under
     * the title.
     */
    private fun setGridTypeView(
        holder: RecyclerView.ViewHolder,
        homeItem: HomeReArranged
    ) {
        val homeItemView = holder as HomeItemViewHolder
        homeItemView.txvHomeItemTitle?.text = homeItem.appCategory?.title
        setUpViewForGridType(homeItemView)

        initRecyclerViewForGridType(homeItemView, homeItem)

        if (homeItem.toShowSeeAll) {
            homeItemView.txvSeeAll?.viewVisible()
        } else {
            homeItemView.txvSeeAll?.viewGone()
        }

        homeItemView.txvSeeAll?.setOnClickListener { }
    }

    /**
     * The grid always uses two columns. As in the horizontal case, an empty or null product list
     * leaves the existing nested adapter in place.
     */
    private fun initRecyclerViewForGridType(
        holder: HomeItemViewHolder,
        homeItem: HomeReArranged
    ) {

        holder.rcvHomeItems?.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.rcvHomeItems?.isNestedScrollingEnabled = true
        holder.rcvHomeItems?.setHasFixedSize(false)
        holder.rcvHomeItems?.setItemViewCacheSize(20)
        holder.rcvHomeItems?.setDrawingCacheEnabled(true)
        holder.vwCatBelow?.viewGone()
        holder.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        if (homeItem.appCategory != null) {
            if (!homeItem.appCategory?.products.isNullOrEmpty()) {
                gridAdapter = ProductsAdapter(context, homeItem.appCategory?.products as MutableList<Products>, from = "home", homeListener = homeListener)
                gridAdapter?.currency = currency
                holder.rcvHomeItems?.adapter = gridAdapter
            }
        }
    }

    /**
     * Unlike the horizontal and vertical setups, the list is placed below vwForGridType with no
     * top margin, so the separator view supplies the gap.
     */
    private fun setUpViewForGridType(holder: HomeItemViewHolder) {
        context?.getColor(R.color.white)?.let { holder.rcvHomeItems?.setBackgroundColor(it) }
        holder.vwForGridType?.viewVisible()
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        params.setMargins(8.toPxFromDp(context), 0, 8.toPxFromDp(context), 0)
        params.addRule(RelativeLayout.BELOW, R.id.vwForGridType)
        holder.rcvHomeItems?.layoutParams = params
    }

    /**
     * A null holder only skips the view calls. The params object is still built, then dropped.
     */
    private fun setUpViewForVerticalType(holder: HomeItemViewHolder?) {
        holder?.vwForGridType?.viewGone()
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        params.setMargins(
            8.toPxFromDp(context),
            10.toPxFromDp(context),
            8.toPxFromDp(context),
            0
        )
        params.addRule(RelativeLayout.BELOW, R.id.txvHomeItemTitle)
        holder?.rcvHomeItems?.layoutParams = params
    }

    /**
     * Vertical rows stack their products in a vertical LinearLayoutManager. With nested scrolling
     * on, the inner list scrolls with the outer one.
     */
    private fun setVerticalViewType(
        holder: RecyclerView.ViewHolder,
        homeItem: HomeReArranged
    ) {
        // A safe cast is used here, so a mismatched holder makes every following view call a no-op
        // instead of throwing.
        val homeItemView = holder as? HomeItemViewHolder
        val products: List<Products>?
        setUpViewForVerticalType(homeItemView)
        homeItemView?.txvHomeItemTitle?.text = homeItem.appCategory?.title
        homeItemView?.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        homeItemView?.rcvHomeItems?.isNestedScrollingEnabled = true
        homeItemView?.vwCatBelow?.viewGone()
        homeItemView?.rcvHomeItems?.setHasFixedSize(false)
        homeItemView?.rcvHomeItems?.setItemViewCacheSize(20)
        homeItemView?.rcvHomeItems?.setDrawingCacheEnabled(true)
        homeItemView?.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        // The adapter is rebuilt only for a non-empty product list. Otherwise the title and "see
        // all" state still update, but the old item list stays.
        if (homeItem.appCategory != null) {
            if (!homeItem.appCategory?.products.isNullOrEmpty()) {
                products = homeItem.appCategory?.products
                verticalAdapter = HomeProductVerticalAdapter(context, products as MutableList<Products>, homeListener)
                verticalAdapter.currency = currency
                homeItemView?.rcvHomeItems?.adapter = verticalAdapter
            }
        }

        if (homeItem.toShowSeeAll) {
            homeItemView?.txvSeeAll?.viewVisible()
        } else {
            homeItemView?.txvSeeAll?.viewGone()
        }
        homeItemView?.txvSeeAll?.setOnClickListener { }
    }

    /**
     * Category rows show a horizontal strip of categories with no title or "see all". A null or
     * empty categoriesList leaves the nested adapter unchanged.
     */
    private fun setCategories(
        homeItem: HomeReArranged,
        homeItemViewHolder: HomeItemViewHolder?
    ) {

        setUpViewForHomeCategory(homeItemViewHolder)
        // The let block runs only for a non-null holder, so all layout-manager and cache settings
        // are skipped when the safe cast in onBindViewHolder fails.
        homeItemViewHolder?.let {
            it.rcvHomeItems?.layoutManager =
                LinearLayoutManager(
                    homeItemViewHolder.itemView.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
            it.rcvHomeItems?.isNestedScrollingEnabled = true
            it.vwCatBelow?.viewGone()
            it.rcvHomeItems?.setHasFixedSize(false)
            it.rcvHomeItems?.setItemViewCacheSize(20)
            it.rcvHomeItems?.setDrawingCacheEnabled(true)
            it.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        }

        val categoriesList = homeItem.categoriesList
        if (!categoriesList.isNullOrEmpty()) {
            catHomeAdapter = CategoryHomeAdapter(
                context,
                categoriesList,
                homeCatClickListener,
            )
            homeItemViewHolder?.rcvHomeItems?.adapter = catHomeAdapter
        }

    }

    /**
     * The title, "see all" and the separator are hidden, and the container and list get a white
     * background.
     */
    private fun setUpViewForHomeCategory(holder: HomeItemViewHolder?) {
        holder?.txvHomeItemTitle?.viewGone()

        context?.getColor(R.color.white)
            ?.let { color -> holder?.rllCatHome?.setBackgroundColor(color) }
        context?.getColor(R.color.white)
            ?.let { color -> holder?.rcvHomeItems?.setBackgroundColor(color) }
        holder?.txvSeeAll?.viewGone()
        holder?.vwForGridType?.viewGone()
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

        // The container is set with 16 dp on the left and 8 dp on the right and no BELOW rule, so
        // it is not positioned under the now hidden title.
        params.setMargins(16.toPxFromDp(context), 0, 8.toPxFromDp(context), 0)
        holder?.rllCatHome?.layoutParams = params

    }

    /**
     * The brand title always comes from a string resource instead of row data, and "see all" is
     * always hidden.
     */
    private fun setBrandDetails(
        homeItem: HomeReArranged,
        brandsVH: HomeItemViewHolder?
    ) {

        brandsVH?.txvHomeItemTitle?.text = context?.getString(R.string.popular_brands)
        brandsVH?.txvSeeAll?.viewGone()
        brandsVH?.rcvHomeItems?.layoutManager =
            LinearLayoutManager(brandsVH?.itemView?.context, RecyclerView.HORIZONTAL, false)
        brandsVH?.rcvHomeItems?.isNestedScrollingEnabled = true

        brandsVH?.vwCatBelow?.viewGone()
        brandsVH?.rcvHomeItems?.setHasFixedSize(false)
        brandsVH?.rcvHomeItems?.setItemViewCacheSize(20)
        brandsVH?.rcvHomeItems?.setDrawingCacheEnabled(true)
        brandsVH?.rcvHomeItems?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH


        val brands = homeItem.brands
        // A new BrandsAdapter is built only when the row has brands. An empty or null list leaves
        // the previous nested adapter showing.
        if (!brands.isNullOrEmpty()) {
            brandsAdapter = BrandsAdapter(
                context,
                brands, brandClickListener
            )
            brandsVH?.rcvHomeItems?.adapter = brandsAdapter
        }


    }

    /**
     * RecyclerView keeps separate holder pools per view type, so these values must stay distinct
     * even where two types inflate the same layout.
     */
    companion object {
        private const val HOME_CATEGORY_TYPE = 1000
        private const val HOME_HORIZONTAL_TYPE = 1012
        private const val HOME_VERTICAL_TYPE = 1013
        private const val HOME_GRID_TYPE = 1014
        private const val HOME_BANNER_TYPE = 1011
        private const val SERVICES_ITEM = 1020
        private const val FRANCHISE_ITEM = 1021
        private const val OFFER_HOME_BANNER_TYPE = 1022
        private const val BRAND_ITEMS = 1016
        private const val CONTACTLESS_DELIVERY_ITEM_TYPE= 1025
    }
}
