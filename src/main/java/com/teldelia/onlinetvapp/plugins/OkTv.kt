/*
 * Lists OkTv channels from the app's server and gives each a stream URL: with isLOR a path on the
 * LOR address named after the URL-encoded channel, otherwise a URL scraped from the channel's cdn
 * page. Scraping sends the channel's referer as the Referer header and takes the first quoted
 * value after file:.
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
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

class OkTv : IPlugin {
    override var index: Int = 0
    override var enabled: Boolean = false
    override val name: String
        get() = "OkTv"
    /**
     * The lazy match runs from the first quote after file: to the next quote.
     */
    private val streamRegex = Regex("file:\"(.*?)\"")

    @Throws(UnsupportedEncodingException::class)
    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val url = Hosts.API_CHANNELS(name)
        val channels = NetworkUtils.getChannelsFromServer(url)
        val result: MutableList<PlaylistItem> = ArrayList()

        for (channel in channels.channels) {
            try {
                if (isLOR) {
                    val chName = URLEncoder.encode(channel.name, "UTF-8")
                    val cdn = "http://" + OnlineTvApp.LORAddress + "/OkTv/$chName/index.m3u8"
                    result.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, cdn, name))
                } else {
                    val cdn = LOR(channel)
                    if (cdn != null) {
                        result.add(PlaylistItem(null, null, channel.name, channel.logo, null, null, cdn, name))
                    }
                }
            } catch (e: NullPointerException) {
                //no link or name
                Log.e("ok-tv", "NPE Skipping")
            }
        }
        return result
    }

    override fun LOR(channel: ChannelFromServer): String? {
        val headers: Map<String, String> = mapOf("Referer" to channel.referer)
        val okHeaders = Headers.of(headers)
        val data = NetworkUtils.DoGet(channel.cdn, okHeaders)
        // A null response gives null, so GetChannels leaves the channel out.
        if (data != null) {
            val match = streamRegex.find(data)!!
            return match.groups[1]?.value
        }
        return null
    }
}
