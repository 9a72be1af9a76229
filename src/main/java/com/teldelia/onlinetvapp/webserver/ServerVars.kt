package com.teldelia.onlinetvapp.webserver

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
    }
}
