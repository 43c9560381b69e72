/*
 * Pairs string type tags with integer section numbers: each tag, such as "adItem" or
 * "product_grid", names a kind of item, and a nearby number from 1000 upward stands for its
 * section. A separate block lists the type and shape names of landing-page sections as mixed-case
 * text with spaces, followed by their own numbers from 1040 to 1058. Code that compares incoming
 * text with these tags must match case and spacing exactly, because "Banner" and "banner" are two
 * different constants here.
 */
package com.beldalin.order.utils.constants

object CategoryConstants {
    const val categoryItem = "categoryItem"
    /**
     * Most section numbers follow their tag and rise by one in declaration order, so a new section
     * needs a number that no other section number here already uses.
     */
    const val categoryItemSection = 1000
    const val adItem = "adItem"
    const val adItemSection = 1001
    const val loading = "laoding"
    const val loadingSection = 1002
    const val relatedItem = "RelatedItem"
    const val relatedItemSection = 1003
    const val offerStatic = "static"
    const val offerStaticItemSection = 1004
    const val offerSection = 1005
    const val offerProductSection = 1006
    const val zeroSection = 1007
    const val subCatAndProducts = "subCatAndProducts"
    const val subCatAndProductsSections = 1037
    const val midSection = 1008
    const val lastSection = 1009
    const val cartSection = 1010
    const val bannerType = "bannerType"
    const val bannerTypeSection = 1011
    /**
     * The product layout tags are snake_case with a product_ prefix, unlike the camelCase tags
     * around them: "product_horizontal" maps to 1012, "product_vertical" to 1013, "product_grid"
     * to 1014 and "product_grid_mix" to 1015.
     */
    const val horizontalType = "product_horizontal"
    const val horizontalTypeSection = 1012
    const val verticalType = "product_vertical"
    const val verticalTypeSection = 1013
    const val gridType = "product_grid"
    const val gridTypeSection = 1014
    const val gridListMixType = "product_grid_mix"
    const val gridListMixTypeSection = 1015
    const val brandType = "brandType"
    const val brandTypeSection = 1016
    const val notifDate = "notifDate"
    const val notifDateTypeSection = 1017
    const val notifBody = "notifBody"
    const val notifBodyTypeSection = 1018
    const val listViewSection = 1019
    const val restaurantListViewSection = 1036
    const val services = "services"
    const val servicesSection = 1020
    /**
     * first, mid and last are plain position words; only mid and last have section numbers,
     * midSection 1008 and lastSection 1009, declared further up.
     */
    const val first = "first"
    const val mid = "mid"
    const val last = "last"
    const val franchise = "franchise"
    const val franchiseSection = 1021
    /**
     * offerBanner is lowercase "banner", while landingPageBanner below is "Banner", so the two
     * never compare equal.
     */
    const val offerBanner = "banner"
    const val offerBannerInHome = "offerBannerInHome"
    const val offerBannerInHomeSection = 1022
    const val orderHistory = "orderHistory"
    const val orderHistorySection = 1023
    const val loyaltyTotalPtsSection = 1024
    const val contactLesDelivery = "contactLesDelivery"
    const val contactLesDeliverySection = 1025
    const val outlet = "outlet"
    const val outletSection = 1026
    const val selectOutlet = "selectOutlet"
    const val selectOutletSection = 1027
    const val aptSubcatAndServices = "aptSubcatAndServices"
    const val aptSubcatAndServicesSection = 1028
    const val aptSubcat = "aptSubcat"
    const val aptSubcatSection = 1029
    const val aptServices = "aptServices"
    const val aptServicesSection = 1030
    const val noServices = "noServices"
    const val noServicesSection = 1031
    const val noOffers = "noOffers"
    const val noOffersSection = 1032
    const val aptHistory = "aptHistory"
    const val aptHistorySection = 1033
    const val favItem = "favItem"
    const val favItemSection = 1034
    const val products = "products"
    const val productsSection = 1035
    const val redeemProduct = "redeemProduct"
    const val redeemProductSection = 1036
    const val redeemHistory = "redeemHistory"
    const val redeemHistorySection = 1037

    //home landing page
    const val landingPageCategory="Category"
    const val landingPageBanner="Banner"
    const val landingPageMiniBanner="Mini Banner"
    /**
     * Shape names are lowercase single words, unlike the capitalised section types above them.
     */
    const val landingPageCategorySquare="square"
    const val landingPageCategoryRound="round"
    const val landingPageCategoryOval="oval"
    const val landingPageGrid="grid"
    const val landingPageHorizontal="horizontal"
    const val landingPageVertical="vertical"
    const val landingPageBrandsTags="Brand/Tags"
    const val landingPageProductCollection="Products Collection"
    const val landingPageBrands="brand"
    const val landingPageTags="tag"
    const val landingPageAdBanner="Ads Banner"
    const val offer="Offer"
    const val offerType="offerType"
    const val offerProducts="Offer Products"

    const val cartType="cartType"
    /**
     * Landing-page section numbers are not declared in numeric order: Banner is 1041 and Mini
     * Banner is 1040, while Category is 1042.
     */
    const val landingPageCategorySection=1042
    const val landingPageBannerSection=1041
    const val landingPageMiniBannerSection=1040
    const val landingPageBrandsTagsSection=1043
    const val landingPageProductCollectionSection=1044
    const val landingPageCategorySquareSection=1045
    const val landingPageCategoryRoundSection=1046
    const val landingPageBrandsRoundSection=1047
    const val landingPageBrandsSquareSection=1048
    const val landingPageProductHorizontalSection=1049
    const val landingPageProductVerticalSection=1050
    const val landingPageProductGridSection=1051
    const val landingPageAdBannerSection=1052
    const val landingPageCategoryOvalSection=1053

    //single
    const val landingPageCategoryCollection="Category Collection"
    const val landingPageSingleCollectionTypeProduct="single"
    const val landingPageSingleCollectionTypeProductSection=1054

    //Category Collection
    const val landingPageCategoryCollectionSection=1055
    /**
     * Horizontal category collections take 1057 and vertical ones take 1056, the reverse of the
     * order they are written in.
     */
    const val landingPageCategoryCollectionHorizontalSection=1057
    const val landingPageCategoryCollectionVerticalSection=1056

    //search
    const val searchProductsSection=1058
}
