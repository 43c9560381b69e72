/*
 * Collects a person's contact details and the details of an event or catering order into one
 * request body. Each field is named by an explicit SerializedName key, most of them camelCase and
 * the last two snake_case.
 */
package com.beldalin.order.feature.shared.model.request

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers can build an empty request and set only
 * the parts they need. Guest count, date and delivery time are plain strings rather than numbers
 * or date types, and the class does no parsing or checking of them. eventDate is sent under the
 * key date, and boxMenu holds a nested BoxMenu object rather than a single value.
 */
data class ServiceRequest(
                          @SerializedName("firstName")
                          var firstName : String? = null,
                          @SerializedName("middleName")
                          var middleName : String? = null,
                          @SerializedName("lastName")
                          var lastName : String? = null,
                          @SerializedName("contactNo")
                          var contactNo : String? = null,
                          @SerializedName("email")
                          var email : String? = null,
                          @SerializedName("address")
                          var address : String? = null,
                          @SerializedName("noOfGuest")
                          var noOfGuest : String? = null,
                          @SerializedName("gender")
                          var gender : String? = null,
                          @SerializedName("cateringMenu")
                          var cateringMenu : String? = null,
                          @SerializedName("eventName")
                          var eventName : String? = null,
                          @SerializedName("deliveryLocation")
                          var deliveryLocation : String? = null,
                          @SerializedName("boxMenu")
                          var boxMenu: BoxMenu? = null,
                          @SerializedName("date")
                          var eventDate : String? = null,
                          @SerializedName("deliveryTime")
                          var deliveryTime : String? = null,
                          @SerializedName("previously_applied")
                          var previously_applied: String? = null,
                          @SerializedName("franchise_type")
                          var franchise_type: String? = null)
