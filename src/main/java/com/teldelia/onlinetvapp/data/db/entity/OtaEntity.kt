/*
 * Gives every implementing Room entity one id key, which Room generates on insert when it is null.
 */
package com.teldelia.onlinetvapp.data.db.entity

import androidx.room.PrimaryKey

interface OtaEntity {
    @get:PrimaryKey(autoGenerate = true)
    var id: Long?
}
