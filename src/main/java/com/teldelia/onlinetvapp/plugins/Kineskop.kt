/*
 * Downloads the Kineskop channel JSON from the API host using the app's internal user agent, then
 * parses it with Gson into ChannelsFromServer. Each channel becomes a playlist item pointing at
 * the LORAddress host under /Kineskop/. Both modes build that same URL: the isLOR branch inline,
 * the other branch through LOR, which returns a non-null String. Network and parse errors are not
 * caught here and reach the caller.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log

import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer
import com.teldelia.onlinetvapp.models.ChannelsFromServer

import okhttp3.Headers

class Kineskop: IPlugin {
    override var enabled: Boolean = false
    override var index: Int = 0
    override val name: String
        get() = "Kineskop"

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {

        val headers = mapOf("User-Agent" to OnlineTvApp.internalUserAgent)
        val doGet = NetworkUtils.DoGet(Hosts.API_CHANNELS("kineskop"), Headers.of(headers))
        // Gson returns null for an empty body. The channels access on the next lines would then
        // throw to the caller, because only the per-channel body is guarded.
        val channelsFromServer = Gson().fromJson(doGet, ChannelsFromServer::class.java)
        val items = mutableListOf<PlaylistItem>()
        for (channel in channelsFromServer.channels) {
            try {
                if (isLOR) {
                    val url = "http://" + OnlineTvApp.LORAddress + "/Kineskop/" + channel.link + "8"
                    items.add(
                        PlaylistItem(
                            null,
                            null,
                            channel.name,
                            channel.logo,
                            null,
                            null,
                            url,
                            "Kineskop"
                        )
                    )
                } else {
                    val LOR = LOR(channel)
                    if (LOR != null) {
                        items.add(
                            PlaylistItem(
                                null,
                                null,
                                channel.name,
                                channel.logo,
                                null,
                                null,
                                LOR,
                                "Kineskop"
                            )
                        )
                    }
                }
            } catch (e: NullPointerException) {
                // Only NullPointerException is swallowed per channel, and that channel is dropped.
                // Any other exception aborts the whole method.
                Log.e("Kineskop", "NPE Skipping")
            }

        }
        return items
    }

    /**
     * This builds the same string as the isLOR branch and does no network call.
     */
    override fun LOR(channel: ChannelFromServer): String {
        return "http://" + OnlineTvApp.LORAddress + "/Kineskop/" + channel.link + "8"
    }

}
