package com.teldelia.onlinetvapp.plugins

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import java.net.URLEncoder

/**
 * The plugin's channels from the API. With isLOR each link is
 * /<plugin>/<form-encoded name>/index.m3u8 on the LOR server, which finds the channel by name and
 * redirects to LOR(channel); otherwise the link is LOR(channel) itself and a channel without one
 * is skipped. The logo comes from the logo list by name, else from the API.
 */
fun IPlugin.apiChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
    val items = mutableListOf<PlaylistItem>()
    for (channel in NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(name)).channels) {
        val link = if (isLOR)
            "http://${OnlineTvApp.LORAddress}/$name/${URLEncoder.encode(channel.name.trim(), "UTF-8")}/index.m3u8"
        else LOR(channel) ?: continue
        val logo = channelLogos.firstOrNull { it.name.equals(channel.name, true) }?.link ?: channel.logo
        items.add(PlaylistItem(chName = channel.name, chLogo = logo, chLink = link, playlistName = name, isLOR = isLOR))
    }
    return items
}
