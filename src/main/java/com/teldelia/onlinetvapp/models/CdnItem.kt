/*
 * Immutable record of one channel's CDN fields, where link defaults to null when omitted.
 */
package com.teldelia.onlinetvapp.models

data class CdnItem(
    val cdn: String,
    val id: String,
    val logo: String,
    val name: String,
    val chgroup: String,
    val provider: String,
    val referer: String,
    val link: String? = null
)
