/*
 * Shows the order outcome: the placed-order layout when the payment status is paid, and the
 * payment error otherwise.
 */
package com.beldalin.order.feature.checkout

import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.OrderByIdResponse

import io.reactivex.functions.Consumer

import java.util.Locale

class OrderByIdSuccessConsumer(private val action: GetOrderByIdAction, private val view: CheckoutView) : Consumer<OrderByIdResponse> {
    override fun accept(response: OrderByIdResponse?) {
        view.hideErrorLayout()
        // The status is lowercased with the default locale and compared with the paid string
        // resource. If the response or status and the context are both null, the two nulls compare
        // equal.
        if (response?.paymentStatus?.toLowerCase(Locale.getDefault()) == action.context?.getString(
                R.string.paid
            )
        ) {
            view.showOrderPlacedLayout()
        } else {
            view.showPaymentError()
        }
    }
}
