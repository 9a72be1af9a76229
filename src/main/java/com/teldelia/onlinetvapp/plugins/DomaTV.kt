package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.DoGet
import com.teldelia.onlinetvapp.models.ChannelFromServer
import java.io.IOException
import okhttp3.Headers
import org.jsoup.Jsoup

class Doma : IPlugin {

    override var enabled: Boolean = false
    override var index: Int = 0

    override val name: String = "Doma"

    /**
     * The page fetch below is not caught, so its IOException reaches the caller. Failures for
     * single elements are logged and skipped.
     */
    @Throws(IOException::class)
    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val channels = mutableListOf<PlaylistItem>()
        val headersParams = mutableMapOf<String, String>(
            "Referer" to "http://domatv.net/204-mtv-dance.html",
            "GetContentFeatures.DLNA.ORG" to "1"
        )
        val doc = Jsoup.connect("http://domatv.net/216-moskva-doverie.html").get()
        var channelElements = doc.getElementsByClass("ggtwetwygzzzf")
        var name = ""
        for (el in channelElements) {
            // This holds the previous element's name, so the outer log shows the last successfully
            // named channel.
            val elementName = name
            try {
                val channelPageUrl = el.getElementsByTag("a").attr("href")
                // The logo is the image src resolved against the page URL.
                val logo = el.getElementsByTag("img").attr("abs:src")
                name = el.getElementsByTag("span").text()
                var text: String = ""
                try {
                    var headers = Headers.of(mapOf(
                        "Referer" to channelPageUrl,
                        "GetContentFeatures.DLNA.ORG" to "1"
                    ))
                    // A null body becomes the text "null". If no "srces" element exists, text()
                    // throws and the channel is skipped.
                    text = DoGet(channelPageUrl, headers).toString()
                    val channelDoc = Jsoup.parse(text)
                    val sourcesElement = channelDoc.getElementById("srces")
                    var streamLink = sourcesElement!!.text()
                    val userAgentString = "\"Dalvik/2.1.0 (Linux; U; Android 6.0.1;)\""
                    channels.add(PlaylistItem(null, null, name, logo, "", userAgentString, streamLink, this.name))
                } catch (ex: Exception) {
                    Log.e("DomaTV", name + " " + ex.message)
                }
            } catch (ex: Exception) {
                Log.e("DomaTV", "$elementName ${ex.message}")
            }
        }
        return channels
    }

    // The links are taken from the pages directly, so there is no LOR link to resolve.
    override fun LOR(channel: ChannelFromServer): String? = null
}
