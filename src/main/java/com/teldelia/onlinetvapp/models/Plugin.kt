package com.teldelia.onlinetvapp.models

/**
 * enabled and index are mutable and count in equals.
 */
data class Plugin(
    val name: String,
    val title: String,
    var enabled: Boolean,
    val logoId: Int = 0,
    val LOR: Boolean = false,
    var index: Int = 0
)
