/*
 * Wraps a PlaylistItem with an integer id and a mutable isPlaying flag; because isPlaying is a
 * constructor property, toggling it changes equals and hashCode.
 */
package com.teldelia.onlinetvapp.models

import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem

data class PlayableItem(
    val id: Int,
    val playlistItem: PlaylistItem,
    var isPlaying: Boolean
)
