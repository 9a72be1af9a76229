/*
 * Lists plugins in a RecyclerView, each row showing a title, a logo loaded through Glide, a LOR
 * label and an enable switch. The switch and the D-pad left and right keys both write
 * plugin.enabled straight onto the Plugin objects in the given list, so the caller's list carries
 * the changes. Clicks on a row go to clickListener, and a focused row scales up.
 */
package com.teldelia.onlinetvapp.adapters

import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.dummy.GlideApp
import com.teldelia.onlinetvapp.dummy.GlideRequest
import com.teldelia.onlinetvapp.models.Plugin

class PluginsAdapter(
    private val pluginsList: List<Plugin>?, private val clickListener: (plugin: Plugin) -> Unit
) : RecyclerView.Adapter<PluginsAdapter.PluginViewHolder>() {

    inner class PluginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(plugin: Plugin, clickListener: (plugin: Plugin) -> Unit) {
            itemView.findViewById<TextView>(R.id.pluginTitle).text = plugin.title
            // The logo is loaded from plugin.logoId and scaled with fitCenter into the row's
            // ImageView.
            val request: GlideRequest<Drawable> = GlideApp.with(itemView).load(plugin.logoId).fitCenter()
            request.into(itemView.findViewById<ImageView>(R.id.pluginLogo))
            // This listener is installed before isChecked is set below. The assignment then fires
            // this plugin's listener with its own value, not a listener left over from an earlier
            // binding of this recycled row.
            itemView.findViewById<SwitchMaterial>(R.id.pluginEnabled).setOnCheckedChangeListener { _, isChecked ->
                plugin.enabled = isChecked
            }
            itemView.findViewById<SwitchMaterial>(R.id.pluginEnabled).isChecked = plugin.enabled
            // The label is cleared when LOR is false so a recycled row does not keep the previous
            // plugin's text.
            if (plugin.LOR) itemView.findViewById<TextView>(R.id.LORTv).text = "LOR"
            else itemView.findViewById<TextView>(R.id.LORTv).text = ""
            itemView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                when (hasFocus) {
                    true -> {

                        // A focused row grows 5% wider and 10% taller.
                        itemView.animate()
                            .scaleX(1.05f)
                            .scaleY(1.1f)

                    }
                    false -> {

                        itemView.animate().scaleX(1.0f).scaleY(1.0f)
                    }
                }

            }
            itemView.setOnClickListener {

                clickListener(plugin)

            }

            // The right key turns the plugin on and the left key turns it off, and both are
            // consumed by returning true. Any other key returns false, so default handling such as
            // focus moves and clicks goes on. The event's action is not checked, so both the down
            // and the up events run this code.
            itemView.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(
                    view: View?, keyCode: Int, event: KeyEvent?
                ): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //switch plugin on right press
                        // Setting isChecked also fires the checked listener, which already writes
                        // plugin.enabled; the next line stores the same value again.
                        itemView.findViewById<SwitchMaterial>(R.id.pluginEnabled).isChecked = true
                        plugin.enabled = true
                        return true
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //switch plugin off left press
                        itemView.findViewById<SwitchMaterial>(R.id.pluginEnabled).isChecked = false
                        plugin.enabled = false
                        return true
                    }
                    return false
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PluginViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem =
            layoutInflater.inflate(R.layout.row_plugins, parent, false)
        // Makes the row itself focusable so it can take D-pad focus and receive the focus
        // animation and the key listener.
        listItem.isFocusable = true
        return PluginViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        // pluginsList must be non-null once RecyclerView queries the adapter; the !! here and in
        // onBindViewHolder throws otherwise.
        return pluginsList!!.size
    }

    override fun onBindViewHolder(holder: PluginViewHolder, position: Int) {
        holder.bind(pluginsList!![position], clickListener)
    }

}
