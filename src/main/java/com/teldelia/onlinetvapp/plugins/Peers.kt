/*
 * Lists Peers channels, but only in LOR mode do they get playable URLs; otherwise each item
 * carries the literal "LOR Only" as its stream. Before loading the list, GetChannels makes a GET
 * with the app's internal User-Agent and ignores the response. LOR rewrites the channel link,
 * Base64-encodes it and puts it as a path segment on the LOR address, and a channel without a link
 * is skipped.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Base64
import android.util.Log
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer
import okhttp3.Headers
import java.util.ArrayList

class Peers : IPlugin {
    override var index: Int = 0
    override var enabled: Boolean = false
    override val name: String
        get() = "Peers"

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val headers: Map<String, String> = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)
        // request the provider's channel page before loading the channel list
        return try {
            val okHeaders = Headers.of(headers)
            NetworkUtils.DoGet("https://channels-host.example/channels?provider=peers", okHeaders)
            val url = Hosts.API_CHANNELS(name)
            val allChannels = NetworkUtils.getChannelsFromServer(url)
            val list: MutableList<PlaylistItem> = ArrayList()
            for (channel in allChannels.channels) {
                // The meaning of isLOR is the reverse of the other plugins here: true resolves
                // URLs, false stores placeholders.
                if (isLOR) {
                    val cdn = LOR(channel)
                    if (cdn != null) {
                        list.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, cdn, name))
                    }
                } else {
                    list.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, "LOR Only", name))
                }
            }
            list
        } catch (e: Exception) {
            e.message?.let { Log.e("Peers", it) }
            ArrayList()
        }
    }

    override fun LOR(channel: ChannelFromServer): String? {
        // Every "h1s" in the link becomes "hls" before encoding.
        val chid = channel.link?.replace("h1s", "hls")?.toByteArray()
        var lorUrl: String? = null
        if (chid != null) {
            lorUrl = Base64.encodeToString(chid, Base64.DEFAULT)
            // Base64.DEFAULT breaks output into 76-character lines and ends it with a newline, so
            // all of them are removed to keep one path segment.
            lorUrl = lorUrl.replace("\n", "")
            lorUrl = "http://" + OnlineTvApp.LORAddress + "/Peers/" + lorUrl + "/index.m3u8"
        }
        return lorUrl
    }
}
