package com.beldalin.order.feature.more

import androidx.fragment.app.Fragment

/**
 * The More tab of the main screen's pager. MainActivity only creates it; its page (MISC-5) is
 * still to be written, so it shows nothing yet.
 */
class MoreFragment : Fragment()
