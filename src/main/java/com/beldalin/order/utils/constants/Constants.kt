/*
 * Holds app-wide values that other code reads; the var properties have private setters, so only
 * this object can reassign them, and its init block sets each one to the value it already
 * declares.
 */
package com.beldalin.order.utils.constants

object Constants {

    const val warehouseId = 1
    var API_KEY: String = "YOUR_API_KEY_PART_1"
        private set
    var API_KEY1: String = "YOUR_API_KEY_PART_2"
        private set
    var API_KEY12: String = "YOUR_API_KEY_PART_3"
        private set
    var CAMERA: Int = 1001
        private set
    var GALLERY: Int = 1002
        private set

    //Query
    const val defaultQuantityVal = "1"

    init {
        CAMERA = 1001
        GALLERY = 1002
        API_KEY = "YOUR_API_KEY_PART_1"
        API_KEY1 = "YOUR_API_KEY_PART_2"
        API_KEY12 = "YOUR_API_KEY_PART_3"
    }
}
