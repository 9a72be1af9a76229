/*
 * Plugin whose channels come from apiChannels. Its name, Yandex, selects the API channel list and
 * the LOR path. With LOR off, a channel without a link is dropped. It starts disabled at index 0.
 */
package com.teldelia.onlinetvapp.plugins

import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.models.ChannelFromServer

class Yandex : IPlugin {
    override val name: String
        get() = "Yandex"

    override var enabled: Boolean = false

    override var index: Int = 0

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> =
        apiChannels(channelLogos, isLOR)

    // The API gives each channel its own stream link.
    override fun LOR(channel: ChannelFromServer): String? = channel.link
}
