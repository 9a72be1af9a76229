/*
 * Room row in user_list that holds a named link with an enabled flag.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.Entity

@Entity(tableName = "user_list")
data class MyList(
    override var id: Long?,
    var isEnabled: Boolean,
    var name: String,
    var link: String
): OtaEntity
