/*
 * Declares one handler taking a brand id and title; typeBrandOrTag defaults to null.
 */
package com.beldalin.order.feature.shared.listener

interface OnBrandClickListener {

    fun onBrandClicked(brandId: Int, brandTitle: String, typeBrandOrTag: String? = null)
}
