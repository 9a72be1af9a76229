package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.teldelia.onlinetvapp.dummy.DoGet
import com.teldelia.onlinetvapp.models.ChannelItem
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject

class Only : IPlugin {
    override var enabled: Boolean = false
    override var index: Int = 0
    override val name = "Only"

    @Throws(JSONException::class)
    override fun GetChannels(): List<ChannelItem> {
        var result = mutableListOf<ChannelItem>()
        val headersParams = mutableMapOf(
            "User-Agent" to "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.8 (KHTML, like Gecko) Chrome/16.0.912.63 Safari/535.8",
            "Referer" to "http://fan-tv.ru"
        )
        val regx = Regex("(?<=file:\\\")\\S+(?=\\\")")
        // A null body becomes "null", so JSONObject below throws JSONException, which is not
        // caught here.
        val body: String = DoGet(
            "http://tvchannels.example/scripts/channels.php?get",
            Headers.of(headersParams)
        ).toString()
        val root = JSONObject(body)
        val channels = root.getJSONArray("channels")
        for (i in 0 until channels.length()) {
            try {
                // A missing key throws and skips only this channel.
                val element = channels.getJSONObject(i)
                val cdnLink = element.getString("cdnLink")
                val name = element.getString("name")
                val group = element.getString("chGroup")
                val logo = element.getString("logo")
                val referer = element.getString("referer")
                // The shared map is mutated, so each channel's referer replaces the previous one
                // for its CDN request.
                headersParams["Referer"] = referer
                try {
                    val cdnLinkText = DoGet(cdnLink, Headers.of(headersParams)).toString()
                    try {
                        val link = regx.find(cdnLinkText)?.value
                        // Channels whose CDN page has no match are skipped without logging.
                        if (!link.isNullOrEmpty())
                            result.add(ChannelItem(name, logo, group, "", link))
                    } catch (ex: Exception) {
                        Log.e("Only TV", "CDN Error " + ex.message)
                    }
                } catch (ex: Exception) {
                    Log.e("Only TV", "CDN Error " + ex.message)
                }
            } catch (ex: Exception) {
                Log.e("Only", ex.message.toString())
            }
        }
        return result
    }
}
