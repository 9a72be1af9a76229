/*
 * Top-level Gson shape of the Lime playlist response; getLinks iterates its channels.
 */
package com.teldelia.onlinetvapp.plugins

data class LimeChannels(
    val channels: List<LimeChannel>,
    val valid: Int
)
