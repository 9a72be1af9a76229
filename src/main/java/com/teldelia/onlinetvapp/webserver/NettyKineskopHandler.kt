package com.teldelia.onlinetvapp.webserver

import com.teldelia.onlinetvapp.OnlineTvApp

import io.netty.handler.codec.http.DefaultHttpResponse

import okhttp3.Headers

/**
 * /Kineskop/<path>: the plugin builds <path> from the channel's link, which is relative to the
 * channel's cdn. A channel's playlist sets the cdn host; the files it names are fetched from there.
 */
class NettyKineskopHandler(private val request: List<String>) : BaseServerHandler {

    fun handle(): DefaultHttpResponse {
        val path = request.drop(1).joinToString("/")
        ServerVars.channels("Kineskop").firstOrNull { it.link + "8" == path }?.let { ServerVars.kineskopHost = it.cdn }
        if (ServerVars.kineskopHost.isEmpty()) return notFoundResponse()
        val headers = Headers.of(mapOf("User-Agent" to OnlineTvApp.internalUserAgent))
        return proxiedResponse("${ServerVars.kineskopHost}/$path", headers)
    }
}
