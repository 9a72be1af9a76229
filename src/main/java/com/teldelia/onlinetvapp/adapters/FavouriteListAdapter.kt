/*
 * Lists favourite channels with logo, name and provider, and reports the tapped item to the
 * caller. setData swaps in a new list and notifies only the rows the diff finds changed.
 */
package com.teldelia.onlinetvapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.dummy.GlideApp
import com.teldelia.onlinetvapp.helpers.GenericDiffCallback

/**
 * Favourite rows; a click on a row goes to clickListener with the row's item.
 */
class FavouriteListAdapter(private val clickListener: (item: FavouriteItem) -> Unit) :
    RecyclerView.Adapter<FavouriteListAdapter.ViewHolder>() {

    /**
     * Readable from outside, but only setData replaces it, which keeps it matched to the notified
     * rows.
     */
    var items = listOf<FavouriteItem>()
        private set

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: FavouriteItem) {
            val logo = itemView.findViewById<AppCompatImageView>(R.id.fav_logo)
            // Glide loads the logo URL into the view, scaled to fit, and shows logo_other while
            // the load is in progress.
            GlideApp.with(logo.context)
                .load(item.ch_logo)
                .fitCenter()
                .placeholder(R.drawable.logo_other)
                .into(logo)
            itemView.findViewById<MaterialTextView>(R.id.fav_name).text = item.ch_name
            itemView.findViewById<MaterialTextView>(R.id.fav_provider).text = item.ch_provider
            // Set again on every bind, so a recycled row reports the item it now shows.
            itemView.setOnClickListener { clickListener(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favourite, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setData(newData: List<FavouriteItem>) {
        // The diff reads the old list, so it runs before items is replaced.
        val result = DiffUtil.calculateDiff(FavouriteDiffCallback(items, newData))
        // Assigned before dispatch, so the rebinds it triggers read the new list.
        items = newData
        result.dispatchUpdatesTo(this)
    }

    class FavouriteDiffCallback(private val oldList: List<FavouriteItem>, private val newList: List<FavouriteItem>) :
        GenericDiffCallback<FavouriteItem>(oldList, newList) {
        /**
         * Matching of items is left to GenericDiffCallback; equals here only decides whether a
         * matched row is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
