/*
 * Turns the channel list served by the API host under this plugin's name into playlist items.
 * There are two modes. With isLOR, each channel maps to a URL on the LORAddress host built from
 * the plugin name and the encoded channel name. Otherwise, LOR fetches the channel's cdn page with
 * its referer and takes the first quoted file value as the stream link. A NullPointerException
 * skips just that channel, while any other exception ends the loop and returns the items gathered
 * so far.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer

import java.net.URLEncoder

import okhttp3.Headers

class Hochu : IPlugin {
    override var enabled: Boolean = false
    override var index: Int = 0
    private val regex = "file:\"(.*?)\"".toRegex()
    override val name: String
        get() = "Hochu"


    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val items = mutableListOf<PlaylistItem>()
        try {
            val channels = NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(name))
            for (channel in channels.channels) {
                try {
                    if (isLOR) {
                        val url = "http://" + OnlineTvApp.LORAddress + "/" + name + "/" + URLEncoder.encode(
                            channel.name,
                            "UTF-8"
                        ) + "/index" + ".m3u8"
                        items.add(
                            PlaylistItem(
                                null,
                                null,
                                channel.name,
                                channel.logo,
                                null,
                                null,
                                url,
                                name
                            )
                        )
                    } else {
                        // LOR returns null for every failure instead of throwing, so a channel
                        // without a resolvable link is just left out.
                        val streamLink = LOR(channel)
                        if (streamLink != null) {
                            items.add(
                                PlaylistItem(
                                    null, null, channel.name, channel.logo, null, null, streamLink, name
                                )
                            )
                        }
                    }
                } catch (e: NullPointerException) {
                    Log.e(name, "NPE Skipping")
                }

            }
        } catch (e: Exception) {
            // Anything other than a per-channel NPE lands here, such as a failed channel fetch or
            // an encoding error, and whatever was added before it is still returned.
            e.message?.let { Log.e(name, it) }
        }
        return items
    }

    override fun LOR(channel: ChannelFromServer): String? {
        return try {
            val headers = mapOf("Referer" to channel.referer)
            val doGet = NetworkUtils.DoGet(channel.cdn, Headers.of(headers))
            // No match, or a response without a quoted file value, throws here and falls to the
            // null result below.
            regex.find(doGet.toString())!!.groups[1]!!.value
        } catch (e: Exception) {
            e.message?.let { Log.e("$name LOR", it) }
            null
        }

    }
}
