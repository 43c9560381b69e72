/*
 * Holds human-readable labels, one per screen or action, such as "Add to Cart" or "Prescription
 * Upload". The values are display text with spaces and capitals rather than identifiers. Several
 * different properties carry the same text, so a label alone does not always tell which constant
 * produced it.
 */
package com.beldalin.order.utils.constants

object LogConstants {
    const val splashScreen = "Splash Screen"
    const val imageUpload = "Profile Image Upload"
    const val feedback = "Feedback"
    const val category = "Category"
    /**
     * forgot and forgotPassword differ: "Forgot" against "Forgot Password".
     */
    const val forgot = "Forgot"
    const val forgotPassword = "Forgot Password"
    /**
     * homePage and getHome below both hold "Home", so entries using either one read the same.
     */
    const val homePage="Home"
    const val signUp="Sign Up"
    const val offer="Offer"
    const val checkCoupon = "Coupon"
    const val activateCode = "Activate Code"
    const val dashboard = "Dashboard"
    const val checkoutPage = "Checkout"
    const val orderHistory = "Order History"
    const val cart = "Cart"
    const val appointmentHistory = "Appointment History"
    const val loyaltyHistory = "Loyalty History"
    const val search = "Search"
    const val qrLoyalty = "QR Loyalty"
    const val deleteCartProduct = "Delete Cart Product"
    const val faqs = "FAQs"
    const val aboutUs="About Us"
    const val appointmentDetail="Appointment Detail"
    const val loading="Loading"
    const val termsAndConditions="Terms And Conditions"
    const val login="Login"
    const val loginAssociate="Login Associate"
    const val privacyPolicy = "Privacy Policy"
    const val logout="Logout"
    const val galleryImageUpload="Gallery Image Upload"
    const val postAppointment="Post Appointment"
    const val postFeedback="Post Feedback"
    const val postPrescription="Prescription Upload"
    const val cameraImageUpload="Camera Image Upload"
    const val franchiseServiceFrom="Franchise Form"
    /**
     * cateringServiceFrom is "CateringForm" with no space, while the franchise and meal box
     * entries are written "Franchise Form" and "Meal Box Form".
     */
    const val cateringServiceFrom="CateringForm"
    const val mealboxServiceFrom="Meal Box Form"
    const val deliveryAddressPage="Delivery Address"
    const val getHome="Home"
    const val getCart="View Cart"
    /**
     * getCategory repeats the text of category above, "Category", while appCategory and
     * parentCategory use different text.
     */
    const val getCategory="Category"
    const val appCategory="App Category"
    const val parentCategory="Parent Category"
    const val getProducts="View Products"
    const val subCategory = "Sub Category"
    const val productsByCategory = "Products By Category"
    /**
     * banner and getBanner both hold "Banner".
     */
    const val banner="Banner"
    const val getBanner="Banner"
    const val getPaymentMethods="Payment Methods"
    const val getDeliveryAddress="View Delivery Address"
    const val configs="Configs"
    const val favorite="Favorite"
    const val notification="Notification"
    const val productDetail="Product Detail"
    const val orderDetail="Order Detail"
    const val relatedProducts = "Related Products"
    const val getProfile="View Profile"
    const val updateProfile="Update Profile"
    const val updateDeliveryAddress="Update Delivery Address"
    const val deleteDeliveryAddress="Delete Delivery Address"
    const val addDeliveryAddress="Add Delivery Address"
    const val guestSignUp="Guest Sign Up"
    /**
     * doChangePassword and changePassword further down both hold "Change Password".
     */
    const val doChangePassword="Change Password"
    const val showProfile="Show Profile"
    const val refreshToken="Refresh Token"
    const val updateCartProduct="Update to Cart"
    const val addToCart="Add to Cart"
    const val confirmCart="Confirm Cart"
    const val feedbackTitle="Feedback Title"
    const val redeemHistory = "Redeem History"
    const val postRedeemProducts="Post Redeem Products"
    const val redeemProducts="Redeem Products"
    const val profile="Profile"
    const val changePassword="Change Password"
    /**
     * favourite is "Favourite" and favorite above is "Favorite"; the spellings differ, so they are
     * two distinct labels.
     */
    const val favourite="Favourite"
    const val brandsActivity="Brands"
    const val unFavorite="UnFavorite"
    const val orderTrack= "Order Track"
}
