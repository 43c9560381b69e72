/*
 * Wraps a row view with no child lookups and holds only the root.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingVH(view: View) : RecyclerView.ViewHolder(view)
