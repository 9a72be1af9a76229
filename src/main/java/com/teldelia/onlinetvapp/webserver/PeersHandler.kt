package com.teldelia.onlinetvapp.webserver

import android.util.Base64

import com.teldelia.onlinetvapp.dummy.NetworkUtils

import io.netty.handler.codec.http.DefaultHttpResponse

import java.net.HttpURLConnection
import java.net.URL

import okhttp3.Headers

class PeersHandler(private val request: List<String>) : BaseServerHandler {
    val peersHeaders = Headers.of(
        mapOf(
            "User-Agent" to "Dalvik/2.1.0 (Linux; U; Android 6.0.1;)",
            "Referer" to "https://peers.tv"
        )
    )

    fun handle(): DefaultHttpResponse {
        val url = request.last()
        if (url.endsWith("index.m3u8"))
            return indexHandler()
        else if (url.endsWith("playlist.m3u8"))
            return playlistHandler()
        else if (url.contains(".ts"))
            return tsHandler()
        return notFoundResponse()
    }

    private fun playlistHandler(): DefaultHttpResponse {
        ServerVars.peersBitRateLink = request[2]
        val url = ServerVars.peersLink.replace("variable.m3u8", "${ServerVars.peersBitRateLink}/${request[3]}")
        println("PLAYLIST LINK $url")
        return NetworkUtils.DoGetResponse(url, peersHeaders)?.body()?.bytes()?.let {
            defaultChunksResponse(it)
        } ?: notFoundResponse()
    }

    /* Host part of the redirect target, or of the url itself when there is no redirect */
    private fun getLocation(url: String): String {
        var host =  ""
        var con: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
        try{
            con.setInstanceFollowRedirects(false);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM){
                host = con.getHeaderField("Location").split("/")[2]
            } else{
                host = url.split("/")[2]
            }
        }catch (e: Exception) {
            e.printStackTrace();
        } finally {
            con.disconnect();
        }
        return host;
    }

    private fun indexHandler(): DefaultHttpResponse {
        var url = String(Base64.decode(request[1], Base64.DEFAULT), Charsets.UTF_8)
        if( ServerVars.peersHost.isEmpty() ) { ServerVars.peersHost = getLocation(url) }
        url = url.replace("hls.peers.tv", ServerVars.peersHost)
        ServerVars.peersLink = url
        return NetworkUtils.DoGetResponse(url, peersHeaders)?.body()?.bytes()?.let {
            defaultChunksResponse(it)
        } ?: notFoundResponse()
    }

    private fun tsHandler(): DefaultHttpResponse {
        val url = ServerVars.peersLink.replace("playlist.m3u8", request.last()).replace("variable.m3u8", "${ServerVars.peersBitRateLink}/${request.last()}")
        println("TS LINK -> $url")
        return NetworkUtils.DoGetResponse(url, peersHeaders)?.body()?.bytes()?.let {
            defaultTsResponse(it)
        } ?: notFoundResponse()
    }

}
