/*
 * Declares Notification as an empty class with no properties or methods.
 */
package com.beldalin.order.feature.shared.model.response

class Notification
