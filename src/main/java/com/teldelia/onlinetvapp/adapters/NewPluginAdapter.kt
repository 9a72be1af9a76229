/*
 * Shows plugins in a RecyclerView list, one main_row per item, and lets the user turn each plugin
 * on or off. ListAdapter diffs submitted lists with PluginDiffCallback, and onBindViewHolder hands
 * each item and the click callback to PluginViewHolder.bind, which fills in the name, switch and
 * logo and sets up the listeners. A tap on the row calls the callback. Switch clicks and
 * left/right d-pad keys go through updateVM, which reads the switch and launches vm.updateItem in
 * a coroutine.
 */
package com.teldelia.onlinetvapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teldelia.onlinetvapp.PluginsViewModel
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.models.Plugin
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewPluginAdapter(private val clickListener: (Plugin) -> Unit) :
    ListAdapter<Plugin, NewPluginAdapter.PluginViewHolder>(PluginDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PluginViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.main_row, parent, false)
        // Rows must take focus so the d-pad can move between them and the key listener below gets
        // their events.
        view.isFocusable = true
        return PluginViewHolder(view)
    }

    override fun onBindViewHolder(holder: PluginViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    class PluginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder builds its own PluginsViewModel, and every write from this row goes through
         * it.
         */
        private val vm = PluginsViewModel()

        fun bind(plugin: Plugin, clickListener: (Plugin) -> (Unit)) {
            itemView.findViewById<TextView>(R.id.pluginName).text = plugin.name
            itemView.findViewById<Switch>(R.id.pluginEnabled).isChecked = plugin.enabled
            itemView.findViewById<ImageView>(R.id.pluginLogo).setImageResource(plugin.logoId)

            // A click has already toggled the switch when this runs, so updateVM stores the new
            // state.
            itemView.findViewById<Switch>(R.id.pluginEnabled).setOnClickListener {
                updateVM(plugin)
            }

            itemView.setOnClickListener { clickListener(plugin) }

            //Listen for taps on the d-pad. 21 is left, 22 is right
            itemView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == 22) {
                    // The switch is set first because updateVM reads the stored state from it.
                    itemView.findViewById<Switch>(R.id.pluginEnabled).isChecked = true
                    updateVM(plugin)
                    // Returning true consumes the key, so the default focus movement for
                    // left/right does not also run.
                    true
                } else if (keyCode == 21) {
                    itemView.findViewById<Switch>(R.id.pluginEnabled).isChecked = false
                    updateVM(plugin)
                    true
                } else {
                    false
                }
            }
        }

        // Stores the switch's current state for this plugin; the state is read here, on the
        // main thread, and stored in the background
        fun updateVM(plugin: Plugin) {
            val enabled = itemView.findViewById<Switch>(R.id.pluginEnabled).isChecked
            GlobalScope.launch { vm.updateItem(plugin, enabled) }
        }
    }
}
