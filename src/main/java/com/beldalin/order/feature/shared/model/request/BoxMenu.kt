/*
 * Declares no properties or methods, so an instance carries no data.
 */
package com.beldalin.order.feature.shared.model.request

class BoxMenu
