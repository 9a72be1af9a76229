package com.teldelia.onlinetvapp.plugins

import android.util.Log

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer

class Strah : IPlugin {
    override val name: String
        get() = "Strah"

    override var enabled: Boolean = false

    override var index: Int = 0

    override fun GetChannels(
        channelLogos: List<LogoList>,
        isLOR: Boolean
    ): List<PlaylistItem> {
        return try {
            val response = NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(name))
            ArrayList<PlaylistItem>().apply {
                for (x in response.channels) {
                    val logo = channelLogos.firstOrNull {
                        it.name.equals(
                            x.name,
                            true
                        )
                    }?.link
                    try {
                        if (isLOR) {
                            add(
                                PlaylistItem(
                                    chName = x.name,
                                    chLogo = logo,
                                    chLink = "http://${OnlineTvApp.getLORAddress()}/${this@Strah.name}/${
                                        Regex("(?<=id/).+").find(
                                            x.cdn
                                        )?.value
                                    }/index.m3u8",
                                    playlistName = this@Strah.name
                                )
                            )
                        } else {
                            add(
                                PlaylistItem(
                                    chName = x.name,
                                    chLink = "LOR Only",
                                    chLogo = logo,
                                    playlistName = this@Strah.name
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Log.e(this@Strah.name, e.message.toString())
                    }
                }
            }

        } catch (e: Exception) {
            Log.e("Starh", e.message.toString())
            ArrayList<PlaylistItem>()
        }
    }

    override fun LOR(channel: ChannelFromServer): String {
        return ""
    }
}
