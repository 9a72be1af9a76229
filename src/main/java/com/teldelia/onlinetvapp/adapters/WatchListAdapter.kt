/*
 * Displays a list of playable channels in a RecyclerView for D-pad navigation. Each row shows a
 * name, provider, id, logo, favourite star and playing marker. setData swaps in a new list, either
 * outright or through a DiffUtil diff. updateItemPlaying and the favourite toggle refresh single
 * rows with Bundle payloads keyed "isPlaying" or "inFav", so the payload branch of
 * onBindViewHolder changes only the marker or the star. Full binds go through
 * ChannelViewHolder.bind, which also installs each row's click, key and focus listeners.
 */
package com.teldelia.onlinetvapp.adapters

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.dummy.GlideApp
import com.teldelia.onlinetvapp.models.PlayableItem

class WatchListAdapter(
    private val context: Context,
    val clickListener: (channel: PlayableItem) -> Unit,
    private val favClickListener: (channel: PlayableItem) -> Unit
) : RecyclerView.Adapter<WatchListAdapter.ChannelViewHolder>() {

    /**
     * Current rows; holders index into it by adapter position, and it is replaced as a whole,
     * never edited in place.
     */
    private var data: List<PlayableItem> = emptyList()
    var previousPlayed: Int = -1
    /**
     * Maps the favourite flag to the platform's filled or empty star drawable.
     */
    private val images =
        mapOf(true to android.R.drawable.btn_star_big_on, false to android.R.drawable.btn_star_big_off)
    /**
     * Held by the adapter, so the 300 ms key window spans all rows: with a key accepted at 1000
     * ms, a key on another row at 1200 ms is ignored, and one at 1310 ms is accepted.
     */
    var mLastClickTime = 0L

    fun setData(newData: List<PlayableItem>) {
        if (data.isEmpty()) {
            data = newData
            notifyDataSetChanged()
        } else {
            // Comparing the old and new lists yields per-row insert, remove, move and change
            // notifications instead of a full refresh.
            val diffResult = DiffUtil.calculateDiff(PlaylistDiffCallback(data, newData))
            diffResult.dispatchUpdatesTo(this)
            data = newData
        }
    }

    fun getItems(): List<PlayableItem> {
        return data
    }

    fun updateItemPlaying(item: PlayableItem, bundle: Bundle){
        // The bundle must carry a Boolean under "isPlaying", or the cast throws; the same bundle
        // then travels as the row's payload.
        item.isPlaying = bundle.get("isPlaying") as Boolean
        val position = data.indexOf(item)
        notifyItemChanged(position,bundle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_watchlist2, parent, false)
        // Lets D-pad focus land on the row, so its key and focus listeners fire.
        view.isFocusable = true
        return ChannelViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ChannelViewHolder) {
        super.onViewAttachedToWindow(holder)
        // When a row is attached, the playing row takes focus; otherwise the first row does. A row
        // leaving the list has no adapter position.
        if (data.getOrNull(holder.adapterPosition)?.isPlaying == true)
            holder.itemView.requestFocus()
        else
            if (holder.layoutPosition == 0)
                holder.itemView.requestFocus()
    }

    override fun getItemCount(): Int = data.size

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Read once per holder from the theme's OTAStyle attribute at index 1, falling back to
         * alphaBackground; the typed array is recycled after the read.
         */
        val focusColor = context.theme.obtainStyledAttributes(R.styleable.OTAStyle)
            .run { getColor(1, ContextCompat.getColor(context, R.color.alphaBackground)).also { recycle() } }
        /**
         * Flips the flag on the shared item, reports the item at this holder's position, then
         * sends an "inFav" payload so only the star is redrawn.
         */
        fun setFavListener(channel: PlayableItem) {
            channel.playlistItem.isInFav = !channel.playlistItem.isInFav
            favClickListener(data[adapterPosition])
            notifyItemChanged(adapterPosition, bundleOf("inFav" to channel.playlistItem.isInFav))
        }
        /**
         * Holders are reused, so every full bind rewrites each view and replaces each listener
         * with one bound to this channel.
         */
        fun bind(channel: PlayableItem) {
            itemView.findViewById<MaterialTextView>(R.id.channelName).text =
                channel.playlistItem.chName
            itemView.findViewById<MaterialTextView>(R.id.channelProvider).text =
                channel.playlistItem.chProvider
            itemView.findViewById<MaterialTextView>(R.id.channelId).text = channel.id.toString()
            val context = itemView.findViewById<AppCompatImageView>(R.id.channelLogo).context
            GlideApp.with(context)
                .load(channel.playlistItem.chLogo)
                .fitCenter()
                .placeholder(R.drawable.logo_other)
                .into(itemView.findViewById<AppCompatImageView>(R.id.channelLogo))

            itemView.setOnClickListener {
                clickListener(channel)
            }
            itemView.findViewById<AppCompatImageView>(R.id.channelFav).setOnClickListener {
                setFavListener(channel)
            }
            itemView.setOnKeyListener { v, keyCode, event ->
                // ignore key events arriving within 300 ms of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                    return@setOnKeyListener false
                }

                // Any key past the window restarts it, including keys this listener does not
                // handle.
                mLastClickTime = SystemClock.elapsedRealtime()
                var retValue = false
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Only the first press toggles; its repeats and release are just consumed.
                        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) setFavListener(channel)
                        retValue = true
                    }
                }
                // Returning false for other keys leaves focus movement and clicks to the default
                // handling.
                retValue
            }

            if (channel.playlistItem.isInFav) {
                itemView.findViewById<AppCompatImageView>(R.id.channelFav)
                    .setImageResource(images[true] ?: error(""))
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.channelFav)
                    .setImageResource(images[false] ?: error(""))
            }
            itemView.findViewById<View>(R.id.playing_semaphor).visibility =
                if (!channel.isPlaying) View.GONE else View.VISIBLE
            // The background switches between the theme's focus colour and alphaBackground as
            // focus enters and leaves.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) itemView.findViewById<ConstraintLayout>(R.id.watchlistItem).setBackgroundColor(focusColor)
                else
                    itemView.findViewById<ConstraintLayout>(R.id.watchlistItem).setBackgroundColor(
                        ContextCompat.getColor(context, R.color.alphaBackground)
                    )
            }
        }

    }

    /**
     * Empty payloads mean a full bind. Otherwise only the first payload is read, and within it
     * only the "inFav" and "isPlaying" keys.
     */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            holder.bind(data[position])
        } else {
            val payload = payloads[0] as Bundle
            payload.keySet().forEach {
                if (it == "inFav") {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.channelFav).setImageResource(images[payload[it] as Boolean]!!)
                }

                if (it == "isPlaying") {
                    holder.itemView.findViewById<View>(R.id.playing_semaphor).visibility =
                        if (payload[it] == true) View.VISIBLE else View.GONE
                }
            }
        }

    }

    /**
     * Left empty because the payload overload above is overridden, and it binds every row.
     */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
    }

}
