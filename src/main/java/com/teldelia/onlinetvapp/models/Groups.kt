/*
 * Pairs chName with chGroup; id is nullable, defaults to null and is marked transient, so
 * serializers that honour transient skip it.
 */
package com.teldelia.onlinetvapp.models

data class Groups(
    @Transient
    val id: String? = null,
    val chName: String,
    val chGroup: String
)
