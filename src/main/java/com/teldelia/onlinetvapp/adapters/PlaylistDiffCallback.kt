/*
 * Compares an old and a new PlayableItem list for RecyclerView. Rows are matched by
 * playlistItem.id and count as changed only when the favourite flag or the playing flag differs.
 * For a changed row, the payload is a Bundle naming the changed flag, so the bound row can update
 * just that part.
 */
package com.teldelia.onlinetvapp.adapters

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import com.teldelia.onlinetvapp.models.PlayableItem

class PlaylistDiffCallback(private val oldList: List<PlayableItem>,
                   private val newList: List<PlayableItem>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].playlistItem.id == newList[newItemPosition].playlistItem.id
    }

    /**
     * Only the first differing flag goes into the payload. If both isInFav and isPlaying changed,
     * the Bundle carries only "inFav". The method returns null when neither flag differs.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        if (oldList[oldItemPosition].playlistItem.isInFav != newList[newItemPosition].playlistItem.isInFav) {
            return bundleOf("inFav" to newList[newItemPosition].playlistItem.isInFav)
        }
        if (oldList[oldItemPosition].isPlaying != newList[newItemPosition].isPlaying) {
            return bundleOf("isPlaying" to newList[newItemPosition].isPlaying)
        }
        return null
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].playlistItem.isInFav == newList[newItemPosition].playlistItem.isInFav &&
                oldList[oldItemPosition].isPlaying == newList[newItemPosition].isPlaying
    }
}
