/*
 * Supplies asset paths of three Roboto font files; the paths are private vars, so callers can read
 * them only through the getters.
 */
package com.beldalin.order.utils.constants

object FontConstants {
    private var ROBOTOREGULAR = "fonts/roboto_regular.ttf"
    private var ROBOTOBOLD = "fonts/roboto_bold.ttf"
    private var ROBOTOMEDIUM = "fonts/roboto_medium.ttf"

    fun getROBOTOREGULAR(): String {
        return ROBOTOREGULAR
    }

    fun getROBOTOBOLD(): String {
        return ROBOTOBOLD
    }

    fun getROBOTOMEDIUM(): String {
        return ROBOTOMEDIUM
    }
}
