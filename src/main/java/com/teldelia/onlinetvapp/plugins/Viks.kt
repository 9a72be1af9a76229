package com.teldelia.onlinetvapp.plugins

import android.util.Log

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer

import java.net.URLEncoder

import okhttp3.Headers

class Viks : IPlugin {
    override val name: String
        get() = "Viks"

    override var enabled: Boolean = false

    override var index: Int = 0

    private val headers = mutableMapOf("User-Agent" to "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.8 (KHTML, like Gecko) Chrome/16.0.912.63 Safari/535.8", "Origin" to "http://viks.tv")

    private val evalRegex = """(?<=eval\(function\(w,i,s,e\)).*\}.*?\('(.*?)','(.*?)','(.*?)','(.*?)'""".toRegex()

    private val UA = "Dalvik/2.1.0 (Linux; U; Android 6.0.1;)"

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val list = ArrayList<PlaylistItem>()
        try {
            NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS(name)).channels.forEach {
                try {
                    if (isLOR)
                        list.add(
                            PlaylistItem(
                                chName = it.name,
                                chLink = "http://${OnlineTvApp.getLORAddress()}/${this@Viks.name}/${
                                    URLEncoder.encode(
                                        it.name,
                                        "UTF-8"
                                    )
                                }/index.m3u8",
                                chLogo = it.logo,
                                chUserAgent = UA,
                                playlistName = name
                            )
                        )
                    else {
                        val link = LOR(it)
                        link?.also { chLink ->
                            list.add(PlaylistItem(chName = it.name, chLink = chLink, chLogo = it.logo, chUserAgent = UA, playlistName = name))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(name, "Skipping ${e.message}")
                }
            }
        } catch (e: Exception) {
            e.message?.also { Log.e(name, it) }
        }
        return list
    }

    // Unpacks one layer of the "eval(function(w,i,s,e)" packed script
    private fun wise(w: String, i: String, s: String, e: String): String {
        val body = mutableListOf<Char>()
        val key = mutableListOf<Char>()
        var wIndex = 0
        var iIndex = 0
        var sIndex = 0
        do {
            if (wIndex < 5) key.add(w[wIndex])
            else if (wIndex < w.length) body.add(w[wIndex])
            wIndex++
            if (iIndex < 5) key.add(i[iIndex])
            else if (iIndex < i.length) body.add(i[iIndex])
            iIndex++
            if (sIndex < 5) key.add(s[sIndex])
            else if (sIndex < s.length) body.add(s[sIndex])
            sIndex++
        } while (w.length + i.length + s.length + e.length != body.size + key.size + e.length)
        val bodyString = body.joinToString("")
        val keyString = key.joinToString("")
        val result = mutableListOf<Char>()
        var keyIndex = 0
        for (x in 0..(body.size - 2) step 2) {
            val shift = if ((keyString[keyIndex].code % 2) > 0) 1 else -1
            result.add((bodyString.substring(x, x + 2).toInt(36) - shift).toChar())
            keyIndex++
            if (keyIndex >= key.size) keyIndex = 0
        }
        return result.joinToString("")
    }

    override fun LOR(channel: ChannelFromServer): String {
        var html = NetworkUtils.DoGet(channel.cdn, Headers.of(headers))

        while (evalRegex.containsMatchIn(html.toString())) {
            val rawMatch = evalRegex.find(html.toString())!!.groups
            val w = rawMatch[1]?.value.toString()
            val i = rawMatch[2]?.value.toString()
            val s = rawMatch[3]?.value.toString()
            val e = rawMatch[4]?.value.toString()
            html = wise(w, i, s, e)
        }

        val res = """'(http:.*?)'""".toRegex()
        return res.find(html.toString())!!.groups[1]?.value.toString()
    }
}
