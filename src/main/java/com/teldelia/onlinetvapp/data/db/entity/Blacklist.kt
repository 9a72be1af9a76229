/*
 * Room entity for the blacklist table, where each row pairs a channel name with a provider name
 * and an enabled flag. Inserting with a null id lets SQLite assign one.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "blacklist")
data class Blacklist(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") override var id: Long?,
    @ColumnInfo(name = "enabled") var isEnabled: Boolean,
    @ColumnInfo(name = "ch_name") var ch_name: String,
    @ColumnInfo(name = "provider_name") var provider_name: String
) : OtaEntity
