/*
 * Room entity for the favourites table, where a favourite is identified by channel name and
 * provider for lookups and deletes. Inserting with a null id lets SQLite assign one.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourites")
data class FavouriteItem(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") override var id: Long?,
    @ColumnInfo(name = "ch_name") var ch_name: String,
    @ColumnInfo(name = "ch_provider") var ch_provider: String?,
    @ColumnInfo(name = "ch_logo") var ch_logo: String?,
    @ColumnInfo(name = "ch_infav") var ch_infav: Boolean = false
) : OtaEntity
