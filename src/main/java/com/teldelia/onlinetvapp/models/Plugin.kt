package com.teldelia.onlinetvapp.models

/**
 * The capitalized names are used as JSON keys as spelled. Enabled and Index are mutable and count
 * in equals.
 */
data class Plugin(
    val Name: String,
    val Title: String,
    var Enabled: Boolean,
    val LogoId: Int = 0,
    val LOR: Boolean = false,
    var Index: Int = 0
)
