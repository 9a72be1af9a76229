/*
 * Room row in ch_logo_list that pairs a name with an optional logo link.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.Entity

@Entity(tableName = "ch_logo_list")
data class LogoList (
    override var id: Long?,
    var name: String,
    var link: String?
): OtaEntity
