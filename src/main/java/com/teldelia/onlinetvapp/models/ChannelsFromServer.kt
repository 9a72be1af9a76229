package com.teldelia.onlinetvapp.models

/**
 * Wraps the server's channel list in one property named Channels.
 */
data class ChannelsFromServer(
    val Channels: List<ChannelFromServer>
)
