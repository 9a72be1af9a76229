/*
 * Room row in groups_list that pairs a channel name with an optional group name.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.Entity

@Entity(tableName = "groups_list")
data class GroupsList(
    override var id: Long?,
    var chName: String,
    var chGroup: String?
): OtaEntity
