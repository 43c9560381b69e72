/*
 * Binds a list of StatusLog steps into a vertical order-tracking timeline, choosing one of three
 * row layouts for each step from its firstMidOrLast value. getItemViewType maps each step to a
 * section constant, onCreateViewHolder inflates the matching layout and view holder, and
 * onBindViewHolder derives the same type again to pick setFirst, setMid or setLast. A step whose
 * date is an empty string has its date texts hidden and its icon loaded from iconUrl, while a
 * dated step shows date and time and hides the icon. Connector and circle colours come from the
 * date, the toFill and fillTopLine flags, or a comparison with orderStatus.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.StatusLog
import com.beldalin.order.feature.shared.viewholder.OrderTrackFirstVH
import com.beldalin.order.feature.shared.viewholder.OrderTrackLastVH
import com.beldalin.order.feature.shared.viewholder.OrderTrackMidVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener
import com.squareup.picasso.Picasso

import java.util.Locale

/**
 * orderStatus is the order's current status name and is read only by setLast; it may be null.
 */
class OrderTrackAdapter(var context: Context,var orderStatusList:List<StatusLog>,var orderStatus:String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      // Any view type other than the zero and last constants, midSection included, gets the middle
      // layout, so every type getItemViewType returns has a holder.
      return when(viewType){
          CategoryConstants.zeroSection->{
              val viewV=LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_track_pos_zero,parent,false)
              OrderTrackFirstVH(viewV)
          }
          CategoryConstants.lastSection->{
              val viewV=LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_track_pos_last,parent,false)
              OrderTrackLastVH(viewV)
          }
          else->{
              val viewV=LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_track_pos_mid,parent,false)
              OrderTrackMidVH(viewV)
          }
      }
    }

    override fun getItemCount(): Int {
        return orderStatusList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val orderStatus=orderStatusList[position]

        // The type is derived again from the same step, so it matches the holder
        // onCreateViewHolder built; on a mismatch the as? casts yield null and the setters change
        // nothing.
        when(getItemViewType(position)){
            CategoryConstants.zeroSection->{
                setFirst(orderStatus,holder)
            }
            CategoryConstants.lastSection->{
                setLast(orderStatus, holder as? OrderTrackLastVH)
            }
            else->{
                setMid(orderStatus,holder as? OrderTrackMidVH)
            }
        }
    }

    // zeroSection = first step, lastSection = last step, midSection = any step in between
    override fun getItemViewType(position: Int): Int {
       // Matching is exact and case-sensitive: null or any other text, such as "First", falls to
       // the middle layout.
       return when(orderStatusList[position].firstMidOrLast){
            "first"-> CategoryConstants.zeroSection
            "last"-> CategoryConstants.lastSection
        else->CategoryConstants.midSection
        }

    }

    private fun setFirst(status: StatusLog, holder:RecyclerView.ViewHolder){
        (holder as? OrderTrackFirstVH)?.apply {
            txvFirstText?.text=status.title
            // The date is split at its first space, so "12-03-2023 10:15" gives "12.03.2023" here
            // and "10:15" on the next line. A null date shows "-" and leaves the time text null,
            // and a date with no space gives the whole string to the time text as well.
            txvDateFirst?.text=status.date?.substringBefore(" ")?.let { replaceSlashByDot(it) } ?: "-"
            txvDateFirstTime?.text=status.date?.substringAfter(" ")
            // Only an exact empty string takes the first branch; a null date takes the else
            // branch, so its texts stay visible and show "-".
            when(status.date) {
                "" -> {
                    txvDateFirst?.viewInVisible()
                    txvDateFirstTime?.viewInVisible()
                    imvTrackImage?.viewVisible()
                    vwLineFirst?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
                    vwNew?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
                    imvCenterFirst?.background = context.getDrawable(R.drawable.order_track_outline_bg)
                Uri.parse(status.iconUrl ?: "")
                // The icon is loaded only when iconUrl is non-null.
                status.iconUrl?.let { setImage(it,imvTrackImage) }
                }
                else -> {
                    txvDateFirst?.viewVisible()
                    txvDateFirstTime?.viewVisible()
                    imvTrackImage?.viewInVisible()
                   imvCenterFirst?.background=context.getDrawable(R.drawable.order_track_fill_bg)
                    vwLineFirst?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
                    vwNew?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
                }
            }
        }
    }
    private fun setMid(status: StatusLog, holderMid:OrderTrackMidVH?){

        // Same empty-date rule as setFirst, but the connector and circle colours are not set here;
        // toFill and fillTopLine decide them below.
        when(status.date) {
            ""  -> {
                holderMid?.apply {
                    txvDateMid?.viewInVisible()
                    txvDateMidTime?.viewInVisible()
                    imvTrackMid?.viewVisible()
                }
                Uri.parse(status.iconUrl ?: "")
                status.iconUrl?.let { setImage(it,holderMid?.imvTrackMid) }

            }
            else -> {
                holderMid?.apply {
                    txvDateMid?.viewVisible()
                    txvDateMidTime?.viewVisible()
                    imvTrackMid?.viewInVisible()

                }
            }
        }

        // Only a true value fills the lower connector and both circle backgrounds; any other value
        // gives the outline look.
        when(status.toFill){
            true->{
                holderMid?.apply {
                    vwMidDown?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
                    imvCenterMid?.background=context.getDrawable(R.drawable.order_track_fill_bg)
                    vwNewMid?.background=context.getDrawable(R.drawable.order_track_fill_bg)
                }

            }
            else->{
                holderMid?.apply {
                    vwMidDown?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
                    imvCenterMid?.background=context.getDrawable(R.drawable.order_track_outline_bg)
                    vwNewMid?.background=context.getDrawable(R.drawable.order_track_outline_bg)
                }

            }
        }

        // The upper connector is coloured independently of toFill, so a middle row's top and
        // bottom lines can differ.
        when(status.fillTopLine){
            true->{
                holderMid?.vwMidUp?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
            }
            else->{
                holderMid?.vwMidUp?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
            }
        }
        holderMid?.txvDateMid?.text=status.date?.substringBefore(" ")?.let { replaceSlashByDot(it) } ?: "-"
        holderMid?.txvDateMidTime?.text=status.date?.substringAfter(" ")

        holderMid?.txvMidText?.text=status.title


    }

    /**
     * Texts are set first, then visibility by date, then the top line colour. The final when
     * overrides the colour set in the dated branch, so only the status comparison decides
     * vwLastTop.
     */
    private fun setLast(status: StatusLog, holderLast: OrderTrackLastVH?){
        holderLast?.txvDateLast?.text=status.date?.substringBefore(" ")?.let { replaceSlashByDot(it) } ?: "-"
        holderLast?.txvDateLastTime?.text=status.date?.substringAfter(" ")

        holderLast?.txvLastText?.text=status.title
        when(status.date) {
            ""  -> {
                holderLast?.apply {
                    txvDateLast?.viewInVisible()
                    txvDateLastTime?.viewInVisible()
                    imvTrackLast?.viewVisible()
                }
                Uri.parse(status.iconUrl ?: "")
                status.iconUrl?.let { setImage(it,holderLast?.imvTrackLast) }
            }
            else -> {
                holderLast?.apply {
                    txvDateLast?.viewVisible()
                    txvDateLastTime?.viewVisible()
                    imvTrackLast?.viewInVisible()
                    vwLastTop?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
                }
            }
        }

        // The top line stays empty when this step is the order's current status
        when {
            // Both sides are lowercased with the default locale, so "Delivered" matches
            // "delivered". When status and orderStatus are both null they compare equal and the
            // line stays empty.
            status.status?.lowercase(Locale.getDefault()) == orderStatus?.lowercase(Locale.getDefault())-> {
             holderLast?.vwLastTop?.setBackgroundColor(context.getColor(R.color.order_track_empty_color))
            }
            else -> {
                holderLast?.vwLastTop?.setBackgroundColor(context.getColor(R.color.order_track_fill_color))
            }

        }
// The centre circle of the last row is filled whatever its date or status.
holderLast?.imvCenterLast?.background=context.getDrawable(R.drawable.order_track_fill_bg)
    }
/**
 * Replaces every '-' with '.', e.g. "12-03-2023" gives "12.03.2023". Empty input gives "". A null
 * date is shown as "-" without passing through here.
 */
private fun replaceSlashByDot(dateString:String):String{
    var finalDateString=""
    // Each character maps to exactly one output character, so the result has the same length as
    // the input.
    for (i in 0 until dateString.length){
        if(dateString[i].toString()=="-"){
            finalDateString+="."
        }else{
            finalDateString+=dateString[i]
        }
    }
 return finalDateString
}
    /**
     * Loads an SVG through GlideToVectorYou. The listener only logs success or failure and does
     * not change the view.
     */
    private fun setSvgImage(img: Uri, imgView:ImageView){

        GlideToVectorYou.init()
            .with(context)
            .withListener(object : GlideToVectorYouListener {
                override fun onLoadFailed() {
                    Log.d("OrderTrackAdapter", "load failed")
                }
                override fun onResourceReady() {
                    Log.d("OrderTrackAdapter", "resource ready")
                } }).load(img, imgView)


    }

    /**
     * Loads the URL into the given view through the shared Picasso instance.
     */
    private fun setImage(image:String, imgView:ImageView?){
        Picasso.get().load(image).into(imgView)
    }
}
