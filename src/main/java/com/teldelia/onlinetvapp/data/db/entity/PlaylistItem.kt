package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.util.Locale

/**
 * Index on playlist_Id keeps cascade deletes and per-playlist lookups from scanning the whole
 * table.
 */
@Entity(
    tableName = "playlist_items",
    foreignKeys = [ForeignKey(
        entity = Playlist::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("playlist_Id"),
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = arrayOf("playlist_Id"), unique = false)]
)
data class PlaylistItem(
    override var id: Long?,
    @ColumnInfo(name = "playlist_Id") var playlistId: Long?,
    var chName: String,
    var chLogo: String?,
    var chGroup: String?,
    var chUserAgent: String?,
    var chLink: String?,
    var chProvider: String?,
    var isInFav: Boolean = false,
    @Ignore var isPlaying: Boolean = false
) : OtaEntity {
    // Same as the primary constructor with isPlaying false, because isPlaying is never stored.
    // Room builds rows with this one.
    constructor(id: Long?, playlistId: Long?, chName: String, chLogo: String?, chGroup: String?, chUserAgent: String?, chLink: String?, chProvider: String?, isInFav: Boolean) :
            this(id, playlistId, chName, chLogo, chGroup, chUserAgent, chLink, chProvider, isInFav, false)

    // The plugins' form: a new unstored item whose provider is the playlist's name. isLOR only
    // tells how the link was built and is not stored.
    @Ignore
    constructor(chName: String, chLogo: String?, chLink: String?, playlistName: String?, chUserAgent: String? = null, isLOR: Boolean = false) :
            this(null, null, chName, chLogo, null, chUserAgent, chLink, playlistName)

    // Items are the same channel when their names match ignoring case
    override fun equals(other: Any?): Boolean {
        // Id, playlist, link and favourite flag are ignored, so same-named channels from different
        // playlists compare equal.
        if (other == null || other !is PlaylistItem) return false
        return this.chName.lowercase(Locale.getDefault()) == other.chName.lowercase(Locale.getDefault())
    }

    override fun hashCode(): Int {
        // Must lowercase the same way equals does, so equal items share a hash.
        return this.chName.lowercase(Locale.getDefault()).hashCode()
    }
}
