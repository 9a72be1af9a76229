/*
 * Holds one channel as the server sends it; only link is optional and defaults to null.
 */
package com.teldelia.onlinetvapp.models

data class ChannelFromServer(
    val cdn: String,
    val id: String,
    val logo: String,
    val name: String,
    val chgroup: String,
    val provider: String,
    val referer: String,
    val link: String? = null
)
