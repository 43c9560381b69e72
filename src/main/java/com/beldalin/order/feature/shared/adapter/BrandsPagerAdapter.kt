/*
 * Builds one ViewPager page per Brand by inflating brands_pager_item, loading the brand icon with
 * Picasso at 100x100 px, and adding the page to the container. The page's root view serves as its
 * key object, which isViewFromObject compares against and destroyItem removes. A tap on a page
 * passes the brand's id and title to the OnBrandClickListener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.model.response.Brand
import com.squareup.picasso.Picasso

class BrandsPagerAdapter(
    var context: Context?,
    var brandsList: List<Brand>,
    var brandClickListener: OnBrandClickListener
) : PagerAdapter() {
    /**
     * Needs a non-null context when the adapter is built, because the service lookup is cast to a
     * non-null LayoutInflater.
     */
    var mLayoutInflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return brandsList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by their own root view, and that root must be a FrameLayout for this
        // cast and the one in destroyItem.
        return view == obj as FrameLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val brand = brandsList[position]
        val itemView = mLayoutInflater.inflate(R.layout.brands_pager_item, container, false)
        val imageView = itemView.findViewById(R.id.imgViewer) as ImageView

        // When there is no icon no load starts, and the image shown is the one the layout sets.
        brand.icon?.let { Picasso.get().load(brand.icon)
            ?.placeholder(R.drawable.ic_placeholder)?.resize(100,100)?.into(imageView) }
        container.addView(itemView)

        imageView.clipToOutline = true

        itemView.setOnClickListener {
            // The list is read again when the tap happens; a missing id falls back to 1 and a
            // missing title to an empty string.
            brandClickListener.onBrandClicked(brandsList[position].id?:1,brandsList[position].title?:"")
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as FrameLayout)
    }
}
