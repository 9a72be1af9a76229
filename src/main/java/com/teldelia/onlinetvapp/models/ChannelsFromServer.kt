package com.teldelia.onlinetvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Wraps the server's channel list, sent under the JSON key Channels.
 */
data class ChannelsFromServer(
    @SerializedName("Channels") val channels: List<ChannelFromServer>
)
