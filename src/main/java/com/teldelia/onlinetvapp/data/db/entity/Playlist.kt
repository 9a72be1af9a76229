/*
 * Room row holding one playlist's details: plugins, creation date, item count and three flags.
 * Deleting a row also deletes its PlaylistItem rows through the cascading foreign key.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.Entity

@Entity(tableName = "playlists_info")
data class Playlist(
    override var id: Long?,
    var isLOR: Boolean,
    var listPlugins: String,
    var listCreationDate: String,
    var listItemsCount: Int,
    var withAgent: Boolean,
    var withVLC: Boolean
): OtaEntity
