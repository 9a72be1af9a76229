/*
 * Builds the MediaBay channel list: channels come from the app's server, and each becomes a
 * PlaylistItem whose stream URL is either a path on the LOR address built from the channel name or
 * a direct URL resolved per channel. Resolution fetches the channel's cdn JSON, takes the first
 * entry's threadAddress, turns "https" into "http", then downloads that master playlist and keeps
 * its highest-bandwidth variant. Channels that resolve to null are left out.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.google.gson.JsonParser
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

class MediaBay : IPlugin {
    override var index: Int = 0
    override var enabled: Boolean = false
    override val name: String
        get() = "MediaBay"

    @Throws(UnsupportedEncodingException::class)
    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val url = Hosts.API_CHANNELS(name)
        val channels = NetworkUtils.getChannelsFromServer(url)
        val result: MutableList<PlaylistItem> = ArrayList()

        for (channel in channels.channels) {
            try {
                if (isLOR) {
                    val chName = URLEncoder.encode(channel.name, "UTF-8")
                    val cdn = "http://" + OnlineTvApp.LORAddress + "/MediaBay/$chName/index.m3u8"
                    result.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, cdn, name))
                } else {
                    val cdn = LOR(channel)
                    if (cdn != null) {
                        result.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, cdn, name))
                    }
                }
            } catch (e: NullPointerException) {
                //no link or name
                Log.e("MediaBay", "NPE Skipping")
            }
        }
        return result
    }

    /**
     * Expects JSON with "status" and a "data" array, and uses only the first entry's
     * threadAddress. Any other status, or an empty array, returns null.
     */
    override fun LOR(channel: ChannelFromServer): String? {
        val json = NetworkUtils.DoGet(channel.cdn)
        val element = JsonParser().parse(json)
        val obj = element.asJsonObject
        val status = obj.get("status")

        var cdn: String? = null
        if (status.asString == "ok") {
            val data = obj.get("data")
            val links = data.asJsonArray
            val firstElement = links.firstOrNull() ?: return null

            val firstObj = firstElement.asJsonObject
            val threadAddress = firstObj.get("threadAddress")
            var streamurl = threadAddress.asString
            // replace changes every occurrence of "https" in the string, not only the scheme.
            streamurl = streamurl.replace("https", "http")
            cdn = maxQ(streamurl)
        }
        return cdn

    }

    // Picks the variant with the highest BANDWIDTH from the master playlist
    private fun maxQ(link: String): String? {
        // Group 1 matches only when the BANDWIDTH digits end their line, and group 2 is the whole
        // next line, the variant URI.
        val validString = Regex("(?<=BANDWIDTH=)(\\d+)\\n(.*)")
        val root = Regex("^http://.+?/.*/")

        try {
            val streams = NetworkUtils.DoGet(link.replace("https", "http"))

            var res: MatchResult? = null
            val matchResult = root.find(link)
            val rootUrl = matchResult?.value

            val matches = validString.findAll(streams.toString()).iterator()
            if (matches.hasNext()) {
                res = matches.next();
                // The first match is the default, and a later one replaces it only when strictly
                // larger, so 800000, 1500000, 1500000 keeps the second entry.
                if (matches.hasNext()) {
                    var maxBit = res.groups[1]!!.value.toInt()

                    while (matches.hasNext()) {

                        val line = matches.next()
                        val bandwidth = line.groups[1]!!.value.toInt() //parse size
                        if (maxBit < bandwidth) {
                            res = line
                            maxBit = bandwidth
                        }
                    }
                }
            }

            if (res != null)
                return rootUrl + res.groups[2]!!.value
        } catch (e: Exception) {
            e.message?.let { Log.e("AllPlay MaxQ", it) }
        }
        return null
    }
}
