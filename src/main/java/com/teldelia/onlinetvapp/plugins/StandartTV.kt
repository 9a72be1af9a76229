/*
 * Lists Standarttv channels from the app's server with trimmed names, and gives each a stream URL
 * either built on the LOR address or scraped from the channel's referer page. Scraping fetches
 * that page with its own URL as Referer and rebuilds an http URL from the text after file:. A
 * failure on any one channel is logged and only that channel is dropped.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer
import okhttp3.Headers
import java.net.URLEncoder
import java.util.ArrayList

class StandartTV : IPlugin {
    override var index: Int = 0
    override var enabled: Boolean = false
    override val name: String
        get() = "Standarttv"

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val url = Hosts.API_CHANNELS(name)
        val channels = NetworkUtils.getChannelsFromServer(url)
        val result: MutableList<PlaylistItem> = ArrayList()

        for (channel in channels.channels) {
            try {
                if (isLOR) {
                    val chName = URLEncoder.encode(channel.name, "UTF-8")
                    // The path uses the untrimmed name while the stored item name is trimmed.
                    val cdn = "http://" + OnlineTvApp.LORAddress + "/Standarttv/$chName/index.m3u8"
                    result.add(PlaylistItem(null, null, channel.name.trim(), channel.logo, null, null, cdn, name))
                } else {
                    val cdn = LOR(channel)
                    if (cdn != null) {
                        result.add(PlaylistItem(null, null, channel.name.trim(), channel.logo, null, null, cdn, name))
                    }
                }
            } catch (e: Exception) {
                e.message?.let { Log.e(name, it) }
            }
        }
        return result
    }

    override fun LOR(channel: ChannelFromServer): String? {
        val regex = Regex("(?<=file:).*http://(.+?)\"")
        val headers: Map<String, String> = mapOf("Referer" to channel.referer)
        val response = NetworkUtils.DoGet(channel.referer, Headers.of(headers))
        return if (response != null) {
            val matchResult = regex.find(response)
            val group = matchResult?.groups?.get(1)?.value
            group?.let { "http://$it" }
        } else {
            null
        }
    }
}
