/*
 * Shows loyalty user groups as rows with a title and a points range, and styles each row by its
 * tier. setBgDrawable lowercases the group title with the default locale and compares it with the
 * loyalty string resources in the order normal, silver, gold, diamond, platinum. The first match
 * picks that tier's two gradient colors, used for both the row background and the badge circle,
 * plus a badge image. A title matching none of them, or a null title, falls to the else branch.
 * The list is only read, and the item count follows its size.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.RedeemProductUserGroup
import com.beldalin.order.feature.shared.viewholder.RedeemUserGroupVH
import java.util.Locale

class RedeemUserGroupAdapter(
    var context: Context,
    var userGroupList: List<RedeemProductUserGroup>
) : RecyclerView.Adapter<RedeemUserGroupVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedeemUserGroupVH {
        val userGroup = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_user_groups,
            parent,
            false
        )
        return RedeemUserGroupVH(userGroup)
    }

    override fun onBindViewHolder(holder: RedeemUserGroupVH, position: Int) {
        // This local shadows the userGroupList property, so the full list has to be reached
        // through this.userGroupList.
        var userGroupList = userGroupList[position]
        var listSize = this.userGroupList.size

        holder.txvUserGroupName?.text = userGroupList.title
        // loyaltyPointsRange is shown exactly as received, with no formatting.
        holder.txvUserGroupPts?.text = userGroupList.loyaltyPointsRange

        setBgDrawable(userGroupList, holder)
    }

    override fun getItemCount(): Int {
        return userGroupList.size
    }
    private fun setBgDrawable(userGroup: RedeemProductUserGroup, holder: RedeemUserGroupVH) {
        // Only the platinum row hides the line, so a recycled row shows it again.
        holder.vewLine?.visibility = View.VISIBLE
        // The title is lowercased before matching, so a resource string containing any capital
        // letter can never match and its title falls to the else branch.
        when(userGroup.title?.lowercase(Locale.getDefault())){
            context.getString(R.string.loyalty_normal) -> {
                // Each branch builds a top-to-bottom gradient of its tier's two colors with a 10
                // px corner radius for the whole row.
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#029749"), Color.parseColor("#014C25"))
                ).apply { cornerRadius = 10.0f }
                // Because the row background is replaced on every bind, a recycled row never keeps
                // the previous tier's colors.
                holder.itemView.background = gradient
                holder.imwBadge?.setImageResource(R.drawable.ic_basic_circle_badge)

                // The badge gets a new drawable of the same two colors, separate from the row's
                // instance.
                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#029749"), Color.parseColor("#014C25"))
                ).apply {
                    // With the OVAL shape, GradientDrawable ignores corner radii, so the zeroed
                    // array has no visible effect.
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    // A 2 px stroke outlines the badge circle.
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
            }
            // Silver follows the normal branch step for step, with its own colors and badge image.
            context.getString(R.string.loyalty_silver) -> {
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#A7A8AB"), Color.parseColor("#545456"))
                ).apply { cornerRadius = 10.0f }
                holder.itemView.background = gradient
                holder.imwBadge?.setImageResource(R.drawable.ic_basic_silver_badge)

                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#A7A8AB"), Color.parseColor("#545456"))
                ).apply {
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
            }
            // Gold follows the same steps with its own colors and badge image.
            context.getString(R.string.loyalty_gold) -> {
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#DC9202"), Color.parseColor("#8A5E0A"))
                ).apply { cornerRadius = 10.0f }
                holder.itemView.background = gradient
                holder.imwBadge?.setImageResource(R.drawable.ic_gold_circle_badge)

                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#DC9202"), Color.parseColor("#8A5E0A"))
                ).apply {
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
            }
            // Diamond follows the same steps with its own colors and badge image.
            context.getString(R.string.loyalty_diamond) -> {
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#B9F2FF"), Color.parseColor("#12ABD2"))
                ).apply { cornerRadius = 10.0f }
                holder.itemView.background = gradient
                holder.imwBadge?.setImageResource(R.drawable.ic_diamond_circle_badge)

                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#B9F2FF"), Color.parseColor("#12ABD2"))
                ).apply {
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
            }
            context.getString(R.string.loyalty_platinum) -> {
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#690AA8"), Color.parseColor("#350A52"))
                ).apply { cornerRadius = 10.0f }
                holder.itemView.background = gradient
                holder.imwBadge?.setImageResource(R.drawable.ic_platinum_circle_badge)

                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#690AA8"), Color.parseColor("#350A52"))
                ).apply {
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
                // GONE also removes the line's layout space in this row.
                holder.vewLine?.visibility = View.GONE
            }
            else -> {
                //Default loyalty to platinum
                val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#690AA8"), Color.parseColor("#350A52"))
                ).apply { cornerRadius = 10.0f }
                // Unmatched titles get the platinum colors and badge but leave vewLine visible,
                // unlike the platinum branch.
                holder.itemView.background = gradient

                // This branch sets the platinum badge image, matching the platinum row.
                holder.imwBadge?.setImageResource(R.drawable.ic_platinum_circle_badge)
                holder.imwBadge?.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.parseColor("#690AA8"), Color.parseColor("#350A52"))
                ).apply {
                    shape = GradientDrawable.OVAL //use this to change your shape.
                    cornerRadii = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
                    setStroke(2, Color.parseColor("#FFFFFF"))
                }
            }
        }
    }
}
