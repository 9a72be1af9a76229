/*
 * Fetches Lime's playlist by POSTing a form to the Lime playlist endpoint with a JSON-style
 * User-Agent. The response is parsed into LimeChannels, and each channel becomes a playlist item
 * carrying name_ru, image and url. When isLOR is set, GetChannels rewrites each item to point at
 * the LORAddress host under the plugin name and the encoded channel name. LOR refetches the whole
 * list on every call. A failed fetch or parse yields an empty list rather than an exception.
 */
package com.teldelia.onlinetvapp.plugins

import android.util.Log

import com.google.gson.Gson
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.models.ChannelFromServer

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class Lime : IPlugin {
    override var enabled: Boolean = false
    override var index: Int = 0
    override val name: String
        get() = "Lime"

    @Throws(UnsupportedEncodingException::class)
    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val links = getLinks()
        val items = mutableListOf<PlaylistItem>()
        // Each rewritten item carries the same User-Agent string and an extra trailing true
        // argument that the direct items from getLinks do not pass.
        if (isLOR) {
            for (link in links) {
                items.add(
                    PlaylistItem(
                        null,
                        null,
                        link.chName,
                        link.chLogo,
                        null,
                        "{\"platform\":\"android\",\"app\":\"limehd.ru.lite\"}",
                        "http://" + OnlineTvApp.LORAddress + "/" + name + "/" + URLEncoder.encode(
                            link.chName,
                            "UTF-8"
                        ),
                        name,
                        true
                    )
                )
            }
        }
        // When isLOR is false, the local list stays empty and the fetched links are returned
        // unchanged.
        return if (isLOR) items else links
    }


    private fun getLinks(): MutableList<PlaylistItem> {
        val channels = try {
            val list = getList()
            // When getList fails it returns "", Gson then yields null, and the method returns an
            // empty list.
            Gson().fromJson(list, LimeChannels::class.java)
        } catch (e: Exception) {
            e.message?.let { Log.e("LimeHD", it) }
            null
        }
        val items = mutableListOf<PlaylistItem>()
        if (channels != null)
            for (chunnel in channels.channels) {
                items.add(
                    PlaylistItem(
                        null,
                        null,
                        chunnel.name_ru,
                        chunnel.image,
                        null,
                        "{\"platform\":\"android\",\"app\":\"limehd.ru.lite\"}",
                        chunnel.url,
                        name
                    )
                )
            }
        else return mutableListOf()

        return items
    }

    /**
     * A fresh client is built on every call. A missing body or any network error is logged and
     * turned into "".
     */
    private fun getList(): String = try {
        val client = OkHttpClient.Builder().build()

        val formBody: RequestBody = FormBody.Builder()
            .add("tz", "3")
            .build()
        val request = Request.Builder().header("User-Agent", "{\"platform\":\"android\",\"app\":\"limehd.ru.lite\"}")
            .url("https://limehd.tv/api/lite/playlist")
            .post(formBody)
            .build()
        val response = client.newCall(request).execute()
        response.body()!!.string()
    } catch (e: Exception) {
        Log.e("Lime", "Getting list exception")
        ""
    }


    override fun LOR(channel: ChannelFromServer): String? {
        // first throws NoSuchElementException when no name matches, including when the fetch
        // failed and the list is empty. LOR does not catch that, so it reaches the caller.
        val first = getLinks()
            .first { it.chName == channel.name }

        val link = first.chLink
        println("LIME LINK -> $link")
        return link
    }
}
