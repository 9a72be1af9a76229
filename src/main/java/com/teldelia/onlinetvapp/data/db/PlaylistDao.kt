/*
 * Room DAO for the playlists table, with lookups by id or by the highest id, and deletes of all
 * rows or a single row.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.teldelia.onlinetvapp.data.db.entity.Playlist

@Dao
abstract class PlaylistDao : BaseDao<Playlist> {
    @Query("SELECT * FROM playlists")
    abstract fun getAll(): List<Playlist>


    /**
     * playlist_item rows reference playlists with ON DELETE CASCADE, so while SQLite foreign keys
     * are enforced their items are removed as well.
     */
    @Query("DELETE FROM playlists")
    abstract fun deleteAll()

    /**
     * getPlaylist and getItem run the same query. A missing id returns null, and getLastItem also
     * returns null when the table is empty.
     */
    @Transaction
    @Query("SELECT * FROM playlists WHERE id=:id")
    abstract fun getPlaylist(id: Long): Playlist?

    @Transaction
    @Query("SELECT * FROM playlists WHERE id=:id")
    abstract fun getItem(id: Long): Playlist?

    @Transaction
    @Query("SELECT * FROM playlists WHERE id = (SELECT MAX(id) FROM  playlists)")
    abstract fun getLastItem(): Playlist?

    @Transaction
    @Query("DELETE FROM playlists WHERE playlists.id=:id")
    abstract fun deleteWithId(id: Long)
}
