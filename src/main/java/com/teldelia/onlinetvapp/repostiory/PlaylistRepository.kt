/*
 * Declares the playlist store's contract for listing, fetching and deleting Playlist records and
 * for returning M3U content as string lists, either for one playlist or for all of them.
 */
package com.teldelia.onlinetvapp.repostiory

import com.teldelia.onlinetvapp.data.db.entity.Playlist
import com.teldelia.onlinetvapp.models.ChannelItem

interface PlaylistRepository {
    fun truncateLists()
    fun getPlaylists(): List<Playlist>
    fun getPlaylist(id: Long): Playlist
    fun deletePlaylist(id: Long)
    fun getM3UFromAllPlaylists(): List<String>
    fun getM3UPlaylist(id: Long): List<String>
    /**
     * Builds a playlist from the plugin names and channels and returns a Long; the agent and VLC
     * flags default to false.
     */
    fun createDbPlaylist(
        listPlugins: List<String>,
        chCollection: List<ChannelItem>,
        withLOR: Boolean,
        withAgent: Boolean = false,
        withVLC: Boolean = false
    ): Long
}
