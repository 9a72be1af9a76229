package com.teldelia.onlinetvapp.webserver

import com.teldelia.onlinetvapp.dummy.NetworkUtils

import io.netty.handler.codec.http.DefaultHttpResponse

import okhttp3.Headers

/**
 * /Strah/<id>/index.m3u8 fetches the playlist from the cdn link of the channel with that id
 * (following its redirect); every other file is fetched beside the playlist the redirect led to.
 */
class StrahHandler : BaseServerHandler {

    fun handle(request: List<String>): DefaultHttpResponse {
        if (request.size < 3) return notFoundResponse()
        if (request.size == 3 && request[2] == "index.m3u8") {
            val channel = ServerVars.channels("Strah").firstOrNull { Regex("(?<=id/).+").find(it.cdn)?.value == request[1] }
                ?: return notFoundResponse()
            ServerVars.strahReferer = channel.referer
            val response = NetworkUtils.DoGetResponse(channel.cdn, headers()) ?: return notFoundResponse()
            ServerVars.currentStreamLink = response.request().url().toString()
            ServerVars.strahHost = ServerVars.currentStreamLink.substringBeforeLast('/')
            return response.body()?.bytes()?.let { defaultChunksResponse(it) } ?: notFoundResponse()
        }
        val url = "${ServerVars.strahHost ?: return notFoundResponse()}/${request.drop(2).joinToString("/")}"
        return proxiedResponse(url, headers())
    }

    private fun headers() = Headers.of(mapOf("User-Agent" to "Mozilla/5.0", "Referer" to ServerVars.strahReferer))
}
