package com.teldelia.onlinetvapp.plugins

import android.util.Base64
import android.util.Log

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.models.ChannelFromServer

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.URLEncoder

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request

class Topchan : IPlugin {

    override val name: String
        get() = "Topchan"

    private val cookieManager = CookieManager()

    // Applies the cookie policy while the plugin is constructed
    val s = cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

    override var enabled: Boolean = false

    override var index: Int = 0

    private val client = OkHttpClient.Builder()
        .cookieJar(JavaNetCookieJar(cookieManager))
        .build()

    override fun GetChannels(channelLogos: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
        val list = getLinks()
        if (isLOR)
            return buildList {
                list.forEach {
                    add(
                        PlaylistItem(
                            chName = it.chName,
                            chLogo = it.chLogo,
                            chLink = "http://${OnlineTvApp.getLORAddress()}/$name/${
                                URLEncoder.encode(
                                    it.chName,
                                    "UTF-8"
                                )
                            }/index.m3u8",
                            playlistName = name,
                            isLOR = true
                        )
                    )
                }
            }
        else
            return list
    }

    private fun getLinks(): List<PlaylistItem> {

        val headers = Headers.of(mapOf("User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36)"))

        val response = NetworkUtils.DoGet("http://911tv.info/online", headers)
        val list = ArrayList<PlaylistItem>()
        response?.also { resp ->
            with(resp) {
                val regex = """(?<=data-h=")(.+?)"[\D]*(?<=src=")(.+?)"[\D]*(?<=class="title">)(.+?)<""".toRegex()
                regex.findAll(this).forEach {
                    val videoLink = it.groups[1]?.value?.let { base64Link ->
                        val decoded = Base64.decode(base64Link, Base64.DEFAULT)
                        val decodedString = String(decoded)
                        return@let decodedString.replace("http:\\/\\/", "http://")
                    }?.replace("""\\\/""".toRegex(), "/")

                    val logoLink = it.groups[2]?.value?.let {
                        """^.+?png""".toRegex().find(it)?.value
                    }
                    val channelName = it.groups[3]?.value
                    if (channelName != null)
                        list.add(PlaylistItem(chName = channelName, chLogo = logoLink, chLink = videoLink, playlistName = name))
                }

            }
        } ?: kotlin.run {
            return list
        }
        return list
    }

    private fun getChannel(csrf: String, id: Int): String {
        val formBody = FormBody.Builder()
            .add("id", id.toString())
            .build()

        val request = Request.Builder()
            .url("http://topchantv.info/getM3u")
            .post(formBody)
            .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36)")
            .header("Referer", "http://topchantv.info/")
            .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            .header("Accept", "*/*")
            .header("X-CSRF-TOKEN", csrf)
            .header("Accept-Encoding", "gzip, deflate")
            .header("Accept-Language", "ru-RU")
            .header("X-Requested-With", "XMLHttpRequest")
            .build()

        val response = client.newCall(request).execute()
        return response.body()?.string().toString()
    }

    private fun login(csrf: String) {
        val formBody = FormBody.Builder()
            .add("user_mail", "user@mail.example")
            .add("user_pass", "YOUR_PASSWORD")
            .build()

        val request = Request.Builder()
            .url("http://topchantv.info/login")
            .post(formBody)
            .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36)")
            .header("Referer", "http://topchantv.info/")
            .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            .header("Accept", "*/*")
            .header("X-CSRF-TOKEN", csrf)
            .header("Accept-Encoding", "gzip, deflate")
            .header("Accept-Language", "ru-RU")
            .header("X-Requested-With", "XMLHttpRequest")
            .build()

        client.newCall(request).execute()
    }

    private fun csrf(): String? {
        return try {
            val request = Request.Builder()
                .url("http://topchantv.info/online")
                .build()
            val response = client.newCall(request).execute()
            """(?<=csrf).*content="(.*)"""".toRegex().find(response.body()?.string().toString())!!.groups[1]?.value
        } catch (e: Exception) {
            e.message?.also { Log.e("topchan", it) }
            ""
        }
    }

    override fun LOR(channel: ChannelFromServer): String? {
        return getLinks().first {
            it.chName == channel.name
        }.chLink
    }
}
