/*
 * Describes a result by name, logo and provider; inFav and inBl start false, stay mutable and
 * count in equals.
 */
package com.teldelia.onlinetvapp.models

data class SearchItem(
    val name: String,
    val logo: String,
    val provider: String,
    var inFav: Boolean = false,
    var inBl: Boolean = false
)
