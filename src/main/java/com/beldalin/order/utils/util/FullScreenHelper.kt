package com.beldalin.order.utils.util

import android.app.Activity

/**
 * Kept by the product detail sheet for its video player's full-screen mode; nothing asks it to
 * enter or leave full screen yet, so it only holds the activity.
 */
class FullScreenHelper(private val activity: Activity?)
