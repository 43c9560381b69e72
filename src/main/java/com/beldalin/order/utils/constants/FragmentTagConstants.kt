/*
 * Tag strings for three fragments; each value equals its property name.
 */
package com.beldalin.order.utils.constants

object FragmentTagConstants{
    const val productDetailFragment = "productDetailFragment"
    const val subCategoryFragment = "subCategoryFragment"
    const val redeemProductDetailFragment="redeemProductDetailFragment"

}
