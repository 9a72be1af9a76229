package com.teldelia.onlinetvapp.adapters

import androidx.recyclerview.widget.DiffUtil
import com.teldelia.onlinetvapp.models.Plugin

class PluginDiffCallback: DiffUtil.ItemCallback<Plugin>() {
    override fun areItemsTheSame(oldItem: Plugin, newItem: Plugin): Boolean {
        return when {
            //Items count as the same only when their enabled state differs
            oldItem.enabled != newItem.enabled -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * DiffUtil calls this only for pairs areItemsTheSame matched, and compares them with Plugin's
     * equals.
     */
    override fun areContentsTheSame(oldItem: Plugin, newItem: Plugin): Boolean {
        return oldItem == newItem
    }

}
