package com.beldalin.order.feature.favourite

import com.beldalin.order.feature.products.ProductsView
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.CartResponse
import com.beldalin.order.feature.shared.model.response.ConfigResponse

/**
 * The favourites list; its rows change the cart as the product rows do.
 */
interface FavouriteView : ProductsView {
    fun showFavouritesInView(favourites: List<AddToFavoriteResponse>?, page: Int, totalPages: Int?, cartResponse: CartResponse?, configResponse: ConfigResponse)
    fun removeFavFromList(position: Int)
    fun enableFavBtn(position: Int)
}
