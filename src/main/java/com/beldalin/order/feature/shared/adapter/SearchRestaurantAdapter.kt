/*
 * Inflates an adapter_search_restaurant row inside a SearchRestaurantVH for each string in
 * searchRestaurantList. The row count always equals the list size. The list is only read here, and
 * it can be replaced through the public property.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.viewholder.SearchRestaurantVH

class SearchRestaurantAdapter(
    var context: Context,
    var searchRestaurantList: List<String>
) : RecyclerView.Adapter<SearchRestaurantVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRestaurantVH {
        val searchRestaurant = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_search_restaurant,
            parent,
            false
        )
        return SearchRestaurantVH(searchRestaurant)
    }

    override fun getItemCount(): Int {
        return searchRestaurantList.size
    }

    override fun onBindViewHolder(holder: SearchRestaurantVH, position: Int) {
    }
}
