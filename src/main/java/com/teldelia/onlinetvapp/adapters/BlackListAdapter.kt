/*
 * Shows blacklist entries in a RecyclerView and forwards popup choices to the caller. setData
 * diffs each new list against the one shown, so only changed rows are animated and rebound.
 */
package com.teldelia.onlinetvapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.dummy.PopupMenuAction
import com.teldelia.onlinetvapp.helpers.GenericDiffCallback

/**
 * Blacklist rows; the context button opens the edit/delete popup, whose choice goes to
 * clickListener with the row's item.
 */
class BlackListAdapter(private val clickListener: (item: Blacklist, action: PopupMenuAction) -> Unit) :
    RecyclerView.Adapter<BlackListAdapter.ViewHolder>() {

    /**
     * Starts empty and is replaced only by setData, which keeps it in step with the changes the
     * adapter was notified of.
     */
    private var data = listOf<Blacklist>()

    inner class ViewHolder(itemView: View) : PopupMenuViewHolder<Blacklist>(itemView, clickListener) {
        fun bind(item: Blacklist) {
            itemView.findViewById<MaterialTextView>(R.id.bl_name).text = item.ch_name
            itemView.findViewById<MaterialTextView>(R.id.bl_provider).text = item.provider_name
            // The listener is reset on every bind, so a recycled holder passes its current item,
            // not the one it first showed.
            itemView.findViewById<AppCompatImageButton>(R.id.btn_contextMenu).setOnClickListener { showPopup(it, item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_blacklist, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    fun setData(newData: List<Blacklist>) {
        // The diff reads the old list, so it runs before data is replaced.
        val result = DiffUtil.calculateDiff(BlackListDiffCallback(data, newData))
        data = newData
        // Dispatched after data holds the new list, so the rebinds it triggers read the new
        // entries.
        result.dispatchUpdatesTo(this)
    }

    class BlackListDiffCallback(private val oldList: List<Blacklist>, private val newList: List<Blacklist>) :
        GenericDiffCallback<Blacklist>(oldList, newList) {
        /**
         * Whether two entries are the same item is left to GenericDiffCallback; this only decides,
         * by equals, whether a matched row needs rebinding.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
