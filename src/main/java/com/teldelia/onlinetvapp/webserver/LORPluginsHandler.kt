/*
 * Turns a provider/channel path into a live link and answers with a redirect to it. handle expects
 * the segments [provider, channel] and checks the provider against getPluginNames. It then looks
 * up the channel through getLink and asks the provider's IPlugin, which Kodein supplies keyed by
 * the provider name, for the final URL through LOR. getLink fills the shared
 * WebServerService.channelsList from the provider's channel API the first time that provider
 * appears, so later requests reuse the list.
 */
package com.teldelia.onlinetvapp.webserver

import android.util.Log
import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.WebServerService
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.factory.getPluginNames
import com.teldelia.onlinetvapp.models.ChannelFromServer
import com.teldelia.onlinetvapp.models.ChannelsFromServer
import com.teldelia.onlinetvapp.plugins.IPlugin
import io.netty.handler.codec.http.DefaultHttpResponse
import okhttp3.Headers
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import java.net.URLDecoder

class LORPluginsHandler: KodeinAware, BaseServerHandler {

    override val kodein by kodein(OnlineTvApp.APP_CONTEXT)
    private val headers = mapOf(
        "User-Agent" to OnlineTvApp.internalUserAgent
    )

    fun handle(request: List<String>): DefaultHttpResponse {
        // The size > 1 check makes request[1] safe to read; any further segments are ignored.
        if (request.size > 1 && request[0] in getPluginNames) {
            println("PROVIDER-->${request[0]} NAME-->${request[1]}")
            // The plugin is created from the provider name
            val plugin: IPlugin by instance<String, IPlugin> { request[0] }
            // The call to first inside getLink throws NoSuchElementException when no channel
            // matches, and that becomes a 404 here.
            val link = try {
                getLink(request[0], request[1])
            } catch (e: NoSuchElementException) {
                return notFoundResponse()
            }
            val response = plugin.LOR(link)?.let { redirectResponse(it) }
            if (response != null) return response
        }
        return notFoundResponse()
    }

    private fun getLink(provider: String, chName: String): ChannelFromServer {
        // The list is downloaded only when no cached channel has this provider, compared without
        // regard to case. If the download returns no channels for the provider, this check stays
        // true, so the next request downloads again.
        if (WebServerService.channelsList.none { it.provider.equals(provider, true) }) {
            Log.d("ClientHandler", "Download CDN`s")
            WebServerService.channelsList.addAll(
                Gson().fromJson(
                    when (provider) {
                        "FreeTV" -> NetworkUtils.DoGet("https://streams.example/freetv?channels", Headers.of(headers))
                        else -> NetworkUtils.DoGet(Hosts.API_CHANNELS(provider), Headers.of(headers))
                    }, ChannelsFromServer::class.java
                ).channels
            )
        }
        // The requested name is URL-decoded and compared with the trimmed stored name. For
        // example, "Channel%20One" matches a stored "Channel One ".
        return WebServerService.channelsList.first { it.provider.equals(provider, true) && it.name.trim() == URLDecoder.decode(chName, "UTF-8") }
    }
}
