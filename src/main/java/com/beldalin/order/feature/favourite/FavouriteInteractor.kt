package com.beldalin.order.feature.favourite

/**
 * Constructed by LoadingPresenter; no member of it is called yet.
 */
class FavouriteInteractor
