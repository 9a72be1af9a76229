/*
 * Tells ListAdapter how to diff plugin lists: plugins with equal names are treated as the same
 * row, and that row is rebound only when == reports that the two Plugin values differ.
 */
package com.teldelia.onlinetvapp.adapters

import androidx.recyclerview.widget.DiffUtil
import com.teldelia.onlinetvapp.models.Plugin

class PluginDiffCallback: DiffUtil.ItemCallback<Plugin>() {
    override fun areItemsTheSame(oldItem: Plugin, newItem: Plugin): Boolean {
        return when {
            //Items count as the same when they are the same plugin
            oldItem.name == newItem.name -> {
                true
            }

            else -> {
                false
            }
        }
    }

    override fun areContentsTheSame(oldItem: Plugin, newItem: Plugin): Boolean {
        return oldItem == newItem
    }

}
