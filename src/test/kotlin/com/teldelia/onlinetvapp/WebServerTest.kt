package com.teldelia.onlinetvapp

import android.content.Intent
import com.teldelia.onlinetvapp.AppTestSupport.startApi
import com.teldelia.onlinetvapp.api.Hosts
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.NetworkUtils
import com.teldelia.onlinetvapp.dummy.ServerStatus
import com.teldelia.onlinetvapp.plugins.Kineskop
import com.teldelia.onlinetvapp.plugins.Peers
import com.teldelia.onlinetvapp.plugins.StandartTV
import com.teldelia.onlinetvapp.plugins.Strah
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** The LOR web server, started as the app starts it, asked over real HTTP. */
@RunWith(RobolectricTestRunner::class)
class WebServerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = startApi()
    private var service: ServiceController<WebServerService>? = null
    private val startIntent get() = Intent(app, WebServerService::class.java).setAction("START_SERVER")

    @Before
    fun freePort() {
        ServerStatus.isServerRunnging = false
        OnlineTvApp.appPref.edit().putString("settings_LOR_port", ServerSocket(0).use { it.localPort }.toString()).commit()
        OnlineTvApp.readSettings()
    }

    @After
    fun stopServer() {
        service?.destroy()
    }

    /** Runs a start intent the app sent, as the system would. */
    private fun serve(intent: Intent) {
        service = Robolectric.buildService(WebServerService::class.java, intent).create().startCommand(0, 1)
    }

    private fun get(path: String) = (URL(if (path.startsWith("http")) path else "http://127.0.0.1:${OnlineTvApp.LORPort}$path")
        .openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }

    private fun HttpURLConnection.body() = inputStream.use { it.readBytes() }
    private fun text(path: String) = get(path).run { assertEquals(path, 200, responseCode); String(body()) }
    private fun links(path: String) = text(path).lines().filter { it.isNotBlank() && !it.startsWith("#") }
    private fun assertRedirect(path: String, to: String) = get(path).run {
        assertEquals(path, 302, responseCode)
        assertEquals(to, getHeaderField("Location"))
    }

    @Test
    fun webPagesListDownloadDeleteAndTruncateTheStoredPlaylists() {
        serve(startIntent)
        val repo = (app as OnlineTvApp).kodein.direct.instance<PlaylistRepositoryImpl>()
        fun item(name: String, link: String) = PlaylistItem(name, null, link, "Standarttv")
        val (a, b) = runBlocking(Dispatchers.IO) {
            listOf(repo.createDbPlaylist(listOf("Standarttv", "Peers"), listOf(item("News 24", "http://one/news"), item("Sport One", "http://one/sport")), true, false, false),
                repo.createDbPlaylist(listOf("Kineskop"), listOf(item("Retro TV", "http://two/retro")), false, false, false))
        }

        val page = text("/web")
        assertTrue(page, "<a href=\"/web/$a\">" in page && "<a href=\"/web/$b\">" in page && "<td>Standarttv Peers</td>" in page)
        assertTrue("<a href=\"/web/$a\">" in text("/web/"))
        val download = get("/web/$a")
        assertEquals("attachment; filename=\"playlist.m3u\"", download.getHeaderField("Content-Disposition"))
        assertTrue(String(download.body()).startsWith("#EXTM3U\n#EXTINF:-1 group-title="))
        assertEquals(listOf("http://one/news", "http://one/sport"), links("/web/$a"))
        assertEquals(listOf("http://two/retro"), links("/web/last"))
        assertEquals(listOf("http://one/news", "http://one/sport", "http://two/retro"), links("/web/all"))
        assertEquals(1, text("/web/all").lines().count { it == "#EXTM3U" })
        assertEquals(404, get("/web/unknown").responseCode)

        assertRedirect("/web/delete/$a", "/web")
        assertEquals(404, get("/web/$a").responseCode)
        assertFalse("/web/$a\"" in text("/web"))
        assertEquals(listOf("http://two/retro"), links("/web/all"))

        assertRedirect("/web/truncate", "/web")
        assertEquals(404, get("/web/$b").responseCode)
        assertEquals(404, get("/web/last").responseCode)
        assertEquals(404, get("/web/all").responseCode)
        assertFalse("/web/$b\"" in text("/web"))
    }

    @Test
    fun lorLinksRedirectToThePluginsStreamAndUnknownsAre404() {
        serve(startIntent)
        val link = StandartTV().GetChannels(emptyList(), true).first { it.chName == "News 24" }.chLink!!
        assertRedirect(link, "${api.baseUrl()}/hls/standarttv-1/index.m3u8")
        assertEquals(404, get("/Nowhere/News%2024/index.m3u8").responseCode)
        assertEquals(404, get("/Standarttv/No%20Such%20Channel/index.m3u8").responseCode)
    }

    @Test
    fun proxiedChannelsServeTheStandInsPlaylistsAndSegments() {
        serve(startIntent)
        val peers = NetworkUtils.getChannelsFromServer(Hosts.API_CHANNELS("Peers")).channels.first()
        val links = listOf(Strah().GetChannels(emptyList(), true).first().chLink!!,
            Kineskop().GetChannels(emptyList(), true).first().chLink!!, Peers().LOR(peers)!!)
        for (link in links) {
            // A player follows each playlist to its first entry until it reaches a segment.
            var url = URL(link)
            while (url.path.endsWith(".m3u8"))
                url = URL(url, get(url.toString()).run {
                    assertEquals("$url", 200, responseCode)
                    String(body()).lines().first { it.isNotBlank() && !it.startsWith("#") }
                })
            val segment = get(url.toString())
            assertEquals("$url", 200, segment.responseCode)
            assertEquals(0x47, segment.body()[0].toInt())
        }
    }

    @Test
    fun aSecondStartKeepsServingAndTheNotificationsStopEndsTheServer() {
        serve(startIntent)
        // The server switch and the LOR dialog send START while a shortcut-started server runs.
        service!!.withIntent(startIntent).startCommand(0, 2)
        assertEquals(200, get("/web").responseCode)
        assertTrue(app.getSystemService(android.app.NotificationManager::class.java).getNotificationChannel("my_service").importance > android.app.NotificationManager.IMPORTANCE_NONE)

        val stop = shadowOf(service!!.get()).lastForegroundNotification.actions[0].actionIntent
        service!!.withIntent(shadowOf(stop).savedIntent).startCommand(0, 3)
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertFalse(ServerStatus.isServerRunnging)
        service!!.destroy()
        service = null
        assertThrows(ConnectException::class.java) { get("/web").responseCode }
    }

    @Test
    fun theShortcutStartsTheServerOnceAndFinishes() {
        val shortcut = Robolectric.buildActivity(ServerActivity::class.java).create().get()
        assertTrue(shortcut.isFinishing)
        val start = shadowOf(app).nextStartedService
        assertEquals("START_SERVER", start.action)
        serve(start)
        assertTrue(ServerStatus.isServerRunnging)
        assertTrue(text("/web").contains("<table"))

        // Running already: the shortcut says so and starts nothing.
        assertTrue(Robolectric.buildActivity(ServerActivity::class.java).create().get().isFinishing)
        assertEquals(app.getString(R.string.server_status_info), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }
}
