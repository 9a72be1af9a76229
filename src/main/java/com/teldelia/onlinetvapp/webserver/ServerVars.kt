package com.teldelia.onlinetvapp.webserver

import com.teldelia.onlinetvapp.WebServerService
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer

class ServerVars {
    companion object {
        var strahHost: String? = null
        var strahReferer = ""
        var currentStreamLink: String = ""
        var kineskopHost = ""

        // Peers.TV vars
        var peersLink = ""
        var peersHost = ""
        var peersBitRateLink = ""
        var tsCounter = 0

        /** The provider's channels from the API, kept in the service's shared list after the first download */
        fun channels(provider: String): List<ChannelFromServer> = synchronized(WebServerService.channelsList) {
            if (WebServerService.channelsList.none { it.provider.equals(provider, true) })
                WebServerService.channelsList.addAll(NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(provider)).channels)
            WebServerService.channelsList.filter { it.provider.equals(provider, true) }
        }
    }
}
