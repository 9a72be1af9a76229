/*
 * Turns the server's Vkluchi channel list into playlist items. GetChannels first sends a GET with
 * the app's internal user agent, then fetches the channel list and builds one PlaylistItem per
 * channel, each tagged with the provider "Vkluchi". With isLOR set, each link is a path on
 * OnlineTvApp.LORAddress. Otherwise LOR loads the channel's cdn page and pulls the stream link out
 * of it. A channel whose handling throws a NullPointerException is logged and left out.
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

class Vkluchi: IPlugin {
    override val name: String
        get() = "Vkluchi"

    override var enabled: Boolean = false

    override var index: Int = 0

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val headers = Headers.of(mutableMapOf("User-Agent" to OnlineTvApp.internalUserAgent))
        // The response of this request is not used
        NetworkUtils.DoGet(Hosts.API_CHANNELS("vkluchi"), headers )

        val channels = NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(this.name)).channels
        val results: MutableList<PlaylistItem> = mutableListOf()

        for (item in channels)
        {
            try
            {
                if (isLOR)
                {
                    // URLEncoder uses form encoding, so a name such as "Channel One" becomes
                    // "Channel+One" in the path.
                    val url = "http://${OnlineTvApp.LORAddress}/Vkluchi/${URLEncoder.encode(item.name, "UTF-8")}/index.m3u8"
                    val playlistItem = PlaylistItem(
                        null,
                        null,
                        item.name,
                        item.logo,
                        null,
                        null,
                        url,
                        "Vkluchi"
                    )
                    results.add(playlistItem)
                    // Skips the cdn page lookup below, so isLOR mode makes no request per channel.
                    continue
                }

                // A null result, as LOR gives on a failed fetch, drops the channel.
                val res : String? = LOR(item)
                if (res != null)
                    results.add(
                        PlaylistItem(
                            null,
                            null,
                            item.name,
                            item.logo,
                            null,
                            null,
                            res,
                            "Vkluchi"
                        )
                    )
            }
            catch (e: NullPointerException)
            {
                Log.e("Vkluchi", "NPE Skipping")
            }

        }

        return results
    }

    private val regex = Regex("http://(.+?)/")
    /**
     * (.*?) is lazy, so the capture ends at the first quote: file:"a.m3u8",x:"y" gives a.m3u8.
     */
    private val streamRegex = Regex("file:\"(.*?)\"")

    /**
     * Fetches the channel's cdn page with its referer header and returns the first file:"..."
     * capture, or null when DoGet returns null. On a page with no such match, !! throws a
     * NullPointerException, which GetChannels catches.
     */
    override fun LOR(channel: ChannelFromServer): String? {
        val headers = Headers.of(mapOf("Referer" to channel.referer))
        val streamPage = NetworkUtils.DoGet(channel.cdn, headers)

        return if (streamPage != null)
            streamRegex.find(streamPage)!!.groups[1]?.value
        else
            null

    }
}
