/*
 * Room DAO for playlist_item that reads all items, or the items of one playlist picked by id or as
 * the playlist with the highest id.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem

@Dao
abstract class PlaylistItemDao : BaseDao<PlaylistItem?> {
    @Query("SELECT * FROM playlist_item")
    abstract fun getAll(): MutableList<PlaylistItem?>


    /**
     * With no playlists, MAX(id) is NULL, so the comparison fails and the result is empty.
     */
    @Query("SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(id) FROM playlists)")
    abstract fun getLastPlaylistItemsLiveData(): LiveData<List<PlaylistItem>>


    @Query("SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(id) FROM playlists)")
    abstract fun getLastPlaylistItems(): List<PlaylistItem>


    /**
     * Uses the same latest-playlist filter as above, with a case-sensitive GLOB on channel_group,
     * so a null pattern or a null group matches no rows.
     */
    @Query("SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(id) FROM playlists) AND channel_group GLOB :chGroup ")
    abstract fun getLastPlaylistItemsWhereGroupLiveData(chGroup: String?): LiveData<List<PlaylistItem>>


    /**
     * Returns an empty list when the playlist has no items or does not exist.
     */
    @Query("SELECT * FROM playlist_item WHERE playlistId=:playlistId")
    abstract fun findItemsForPlaylist(playlistId: Long): MutableList<PlaylistItem>
}
