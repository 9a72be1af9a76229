package com.teldelia.onlinetvapp.webserver

import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.CryptedChannel
import com.teldelia.onlinetvapp.models.DecryptInfo

import io.netty.handler.codec.http.DefaultHttpResponse

import java.net.URLDecoder

import okhttp3.Headers

fun String.hexStringToByteArray(): ByteArray {
        val HEX_CHARS = "0123456789ABCDEF"
        val result = ByteArray(length / 2)

        for (i in 0 until length step 2) {
            val firstIndex = HEX_CHARS.indexOf(this[i]);
            val secondIndex = HEX_CHARS.indexOf(this[i+1]);

            val octet = firstIndex.shl(4).or(secondIndex)
            result.set(i.shr(1), octet.toByte())
        }

        return result
    }


/**
 * /crypted/<channel>/<file>: a channel of the API's key list (Hosts.API_ZKEYS), whose stream
 * lies under <host>/<channel>/ with AES-128 encrypted segments. Its media playlists get a key
 * line naming /crypted/<channel>/key, which answers the channel's key as the raw bytes HLS loads.
 */
class ZHandler : BaseServerHandler {
    private val headers = Headers.of(mapOf("User-Agent" to OnlineTvApp.internalUserAgent))

    fun handle(request: List<String>, localIP: String): DefaultHttpResponse {
        if (request.size < 3) return notFoundResponse()
        if (NettyHttpServer.decryptVarsCompanion == null)
            NettyHttpServer.decryptVarsCompanion = Gson().fromJson(NetworkUtils.DoGet(Hosts.API_ZKEYS, headers), DecryptInfo::class.java)
        val chName = URLDecoder.decode(request[1], "UTF-8")
        val channel = NettyHttpServer.decryptVarsCompanion?.decryptVars?.firstOrNull { it.chname == chName }
            ?: return notFoundResponse()
        if (request[2] == "key") {
            // A channel listed without a key asks the API for a new one
            if (channel.chkey == null)
                channel.chkey = Gson().fromJson(NetworkUtils.DoGet(Hosts.API_KEY_UPDATE(request[1]), headers), CryptedChannel::class.java)?.chkey
            return channel.chkey?.let { defaultTsResponse(it.hexStringToByteArray()) } ?: notFoundResponse()
        }
        val url = "${channel.host}/${request.drop(1).joinToString("/")}"
        val body = NetworkUtils.DoGetResponse(url, headers)?.body()?.bytes() ?: return notFoundResponse()
        if (!url.contains(".m3u8")) return defaultTsResponse(body)
        val keyLine = "#EXT-X-KEY:METHOD=AES-128,URI=\"http://${localIP.substringAfter('/')}/crypted/${request[1]}/key\",IV=0x${channel.iv}\n"
        return defaultChunksResponse(String(body).replaceFirst("#EXTINF", "$keyLine#EXTINF").toByteArray())
    }
}
