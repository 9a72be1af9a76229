/*
 * Room entity for the channels table, holding a channel's name, group, logo, stream, provider,
 * user agent and favourite flag. It also carries an isPlaying flag that exists only in memory.
 * Inserting with a null id lets SQLite assign the key.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Room builds objects only through a constructor whose parameters all map to columns, so rows
 * loaded from the database go through the eight-argument constructor, where isPlaying is false.
 * Saving a row never stores isPlaying.
 */
@Entity(tableName = "channels")
data class ChannelsList(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") override var id: Long?,
    @ColumnInfo(name = "ch_name") var ch_name: String,
    @ColumnInfo(name = "ch_group") var ch_group: String?,
    @ColumnInfo(name = "ch_logo") var ch_logo: String?,
    @ColumnInfo(name = "ch_stream") var ch_stream: String?,
    @ColumnInfo(name = "ch_provider") var ch_provider: String?,
    @ColumnInfo(name = "ua") var ch_ua: String?,
    @ColumnInfo(name = "ch_infav") var ch_infav: Boolean = false,
    @Ignore var isPlaying: Boolean
) : OtaEntity {
    // Constructor without the unstored isPlaying flag
    constructor(
        id: Long?,
        ch_name: String,
        ch_group: String?,
        ch_logo: String?,
        ch_stream: String?,
        ch_provider: String?,
        ch_ua: String?,
        ch_infav: Boolean
    ) : this(id, ch_name, ch_group, ch_logo, ch_stream, ch_provider, ch_ua, ch_infav, false)
}
