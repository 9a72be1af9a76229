/*
 * Pairs a ChannelsList entry with a mutable isPlaying flag, false unless given, which counts in
 * equals.
 */
package com.teldelia.onlinetvapp.models

import com.teldelia.onlinetvapp.data.db.entity.ChannelsList

data class WatchChannel(
    val channelsList: ChannelsList,
    var isPlaying: Boolean = false
)
