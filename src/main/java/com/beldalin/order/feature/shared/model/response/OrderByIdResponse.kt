package com.beldalin.order.feature.shared.model.response

class OrderByIdResponse {
    var id: Int? = null
    var orderNumber: String? = null
    var status: String? = null
    var orderDate: String? = null
    var note: String? = null
    var paymentStatus: String? = null
    var orderproducts: List<OrderProduct>? = null
    var address: OrderAddress? = null
    var paymentMethod: PaymentMethod? = null
    var pickUp: PickUp? = null
    var discount: Double? = null
    var orderAmount: Double? = null
    var subTotal: Double? = null
    var deliveryCharge: Double? = null
    var total: Double? = null
    var couponDiscount: Double? = null
}
