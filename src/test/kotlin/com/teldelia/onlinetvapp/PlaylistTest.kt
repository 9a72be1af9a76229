package com.teldelia.onlinetvapp

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.openDrawerItem
import com.teldelia.onlinetvapp.AppTestSupport.startApi
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import com.teldelia.onlinetvapp.adapters.PluginDiffCallback
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.data.db.entity.MyList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.models.ChannelFromServer
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.plugins.Hochu
import com.teldelia.onlinetvapp.plugins.MediaBay
import com.teldelia.onlinetvapp.plugins.StandartTV
import com.teldelia.onlinetvapp.plugins.Vkluchi
import java.io.File
import java.net.InetAddress
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The playlist made by the FAB on Plugins and on Favourites, with user lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PlaylistTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Looked up lazily from the application's Kodein container, so the container is only asked on
     * first database access.
     */
    private val db by lazy { (app as OnlineTvApp).kodein.direct.instance<OTADatabase>() }
    /**
     * generate deletes this file before each FAB press, so its existence afterwards shows a fresh
     * write.
     */
    private val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "playlist.m3u")
    private val base = startApi().baseUrl()

    /**
     * Every server made by serve, shut down together in stopServers.
     */
    private val servers = mutableListOf<MockWebServer>()

    /** Room refuses the main thread, which is the test's thread. */
    private fun <T> io(block: OTADatabase.() -> T) = runBlocking(Dispatchers.IO) { db.block() }

    @After
    fun stopServers() {
        // One test points the app at its own proxy through this property; restoring it keeps that
        // override out of later tests.
        System.setProperty("ota.api.host", base)
        servers.forEach { it.shutdown() }
    }

    /**
     * Each request is handed to answer, so one lambda decides the reply for every path.
     */
    private fun serve(answer: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        // Port 0 lets the system pick a free port; callers read it back from port.
        start(InetAddress.getByName("127.0.0.1"), 0)
        servers += this
    }

    /** Stores a user list (My lists) whose link serves these M3U lines. */
    private fun userList(name: String, enabled: Boolean, vararg lines: String) =
        serve { MockResponse().setBody("#EXTM3U\n" + lines.joinToString("\n")) }.also {
            // The stored link points at this server. The server answers every path with the same
            // body, so only the port matters.
            io { myListsDao().insert(MyList(null, enabled, name, "http://127.0.0.1:${it.port}/list.m3u")) }
        }

    /** Opens Plugins from the drawer and switches on the plugins with these titles. */
    private fun MainActivity.pluginsOn(vararg titles: String) {
        openDrawerItem(R.id.nav_plugins)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        // Rows are clicked only once every adapter item is bound as a child; a title whose row is
        // not laid out would be skipped without error.
        assertTrue(waitUntil { rv.adapter != null && rv.childCount == rv.adapter!!.itemCount })
        // A click toggles the switch, so naming a plugin that is already on turns it off. With no
        // titles nothing is clicked and the screen is only opened.
        for (i in 0 until rv.childCount) rv.getChildAt(i).takeIf { it.findViewById<TextView>(R.id.pluginTitle).text in titles }
            ?.findViewById<View>(R.id.pluginEnabled)?.performClick()
    }

    /** Presses the FAB and returns the items of the playlist it stored, after its file is written. */
    private fun generate(): List<PlaylistItem> {
        // Playlist count before the press. The wait below needs a count above it, so an older
        // playlist cannot satisfy it.
        val count = io { playlistDao().getAll().size }
        file.delete()
        MainActivity.fab.performClick()
        assertTrue(waitUntil { file.exists() && io { playlistDao().getAll().size } > count })
        // The highest id is taken as the newest playlist.
        val playlist = io { playlistDao().getAll() }.maxByOrNull { it.id!! }!!
        val items = io { playlistItemDao().findItemsForPlaylist(playlist.id!!) }
        // The stored item count must agree with the items actually saved for that playlist.
        assertEquals(items.size, playlist.listItemsCount)
        // Expected file: a header, then an EXTINF line and a link per item. For a Documentary item
        // named Nature HD with logo $base/logo/nature-hd.png, the line is #EXTINF:-1
        // group-title="Documentary" tvg-logo="$base/logo/nature-hd.png",Nature HD. Without a logo
        // the tvg-logo part is left out.
        val m3u = listOf("#EXTM3U") + items.flatMap { listOf("#EXTINF:-1 group-title=\"${it.chGroup}\"${it.chLogo?.let { " tvg-logo=\"$it\"" } ?: ""},${it.chName}", it.chLink) }
        // The file can exist before all its lines are written, so its content is polled for up to
        // 3000 ms; the assertion after it reports the difference if it never matches.
        waitUntil(3000) { file.readLines() == m3u }
        assertEquals(m3u, file.readLines())
        return items
    }

    /**
     * One group/name/provider string per item, so the expected orders read as plain lists.
     */
    private fun List<PlaylistItem>.rows() = map { "${it.chGroup}/${it.chName}/${it.chProvider}" }

    @Test
    fun pluginsFabMakesAGroupedSortedPlaylistWithoutBlacklistedChannels() {
        // Blacklisted in lower case, while AllPlay lists the channel as Laugh TV; its absence
        // below shows that the match ignores case.
        io { blackListDao().insert(Blacklist(null, true, "laugh tv", "AllPlay")) }
        val activity = launchMain().get()
        // Row titles differ from provider names: the Free TV (LO) switch yields items whose
        // provider is FreeTV.
        activity.pluginsOn("AllPlay", "Free TV (LO)")
        val items = generate()
        // Items from both plugins are merged and ordered by group, then by name within a group,
        // not by plugin.
        assertEquals(listOf("Documentary/Nature HD/FreeTV", "Documentary/Science World/AllPlay", "Lifestyle/Cooking Channel/AllPlay",
            "Movies/Movie Plus/FreeTV", "Music/Music Hits/FreeTV"), items.rows())
        assertEquals("$base/hls/freetv-3/index.m3u8", items[0].chLink)
        assertEquals("$base/logo/nature-hd.png", items[0].chLogo)
        // The playlist records the switched-on plugin titles joined by spaces.
        assertEquals("AllPlay Free TV (LO)", io { playlistDao().getAll() }.last().listPlugins)
        // The switches are kept when the screen is left.
        activity.openDrawerItem(R.id.nav_favorites)
        // Switch states live in the mysettings170 preferences under enabled_ plus the provider
        // name; Lime was never switched, so it reads false.
        val pref = app.getSharedPreferences("mysettings170", Context.MODE_PRIVATE)
        assertEquals(listOf(true, true, false), listOf("AllPlay", "FreeTV", "Lime").map { pref.getBoolean("enabled_$it", false) })
    }

    @Test
    fun favouritesFabMakesAPlaylistOfTheFavouritesOnly() {
        // Two enabled user lists, each holding one channel in group Local.
        userList("Home", true, "#EXTINF:-1 group-title=\"Local\",Town TV", "http://s/town.m3u8")
        userList("Farm", true, "#EXTINF:-1 group-title=\"Local\",Farm TV", "http://s/farm.m3u8")
        // A favourite names a channel and its provider, and the provider may be a user list's name
        // as well as a plugin's.
        io {
            listOf("Movie Plus" to "FreeTV", "Science World" to "AllPlay", "Town TV" to "Home", "Farm TV" to "Farm")
                .forEach { favouritesDao().insert(FavouriteItem(null, it.first, it.second, null)) }
        }
        val activity = launchMain().get()
        activity.openDrawerItem(R.id.nav_favorites)
        // Waits for all four favourites to be listed before the FAB is pressed.
        assertTrue(waitUntil { activity.findViewById<RecyclerView>(R.id.fav_rv).adapter?.itemCount == 4 })
        // Only these four channels appear, sorted by group then name, so Farm TV comes before Town
        // TV in Local.
        assertEquals(listOf("Documentary/Science World/AllPlay", "Local/Farm TV/Farm", "Local/Town TV/Home", "Movies/Movie Plus/FreeTV"),
            generate().rows())
        // A playlist built from Favourites records the word Favourites in place of plugin titles.
        assertEquals("Favourites", io { playlistDao().getAll() }.last().listPlugins)
    }

    @Test
    fun enabledUserListsAreParsedIntoThePlaylist() {
        // The second channel has neither group-title nor tvg-logo, and an EXTVLCOPT line sits
        // between its EXTINF line and its link.
        val home = userList("Home", true, "#EXTINF:-1 group-title=\"Local\" tvg-logo=\"http://l/t.png\",Town TV", "http://s/town.m3u8",
            "#EXTINF:-1,News 24", "#EXTVLCOPT:http-user-agent=x", "http://s/news.m3u8")
        // A disabled list; its server must never be asked.
        val off = userList("Off", false, "#EXTINF:-1,Off TV", "http://s/off.m3u8")
        val activity = launchMain().get()
        // My lists is switched on by its localized title.
        activity.pluginsOn(app.getString(R.string.plugin_mylists_title))
        val items = generate()
        // News 24 gets group News although its EXTINF line has none, and the EXTVLCOPT line is not
        // taken as a link.
        assertEquals(listOf("Local/Town TV/Home", "News/News 24/Home"), items.rows())
        // Without tvg-logo the logo comes from the logo list.
        assertEquals(listOf("http://l/t.png", "$base/logo/news-24.png"), items.map { it.chLogo })
        assertEquals(listOf("http://s/town.m3u8", "http://s/news.m3u8"), items.map { it.chLink })
        // The enabled list was fetched once and the disabled one never.
        assertEquals(listOf(1, 0), listOf(home.requestCount, off.requestCount))
    }

    @Test
    fun duplicatesCollapseUnlessTheFullListIsAskedAndAFailingPluginIsSkipped() {
        // The API as the stand-in answers it, except that Voka's channels fail.
        val api = serve {
            if ("provider=Voka" in it.path) MockResponse().setResponseCode(500) else MockResponse().setBody(URL(base + it.path).readText())
        }
        // Set before launch, this points the app's API calls at the proxy; stopServers puts base
        // back.
        System.setProperty("ota.api.host", "http://127.0.0.1:${api.port}")
        val activity = launchMain().get()
        activity.pluginsOn("AllPlay", "Zabava", "Voka")
        val names = listOf("Science World", "Cooking Channel", "Laugh TV")
        // AllPlay and Zabava carry the same three channel names. By default one copy of each is
        // kept, the AllPlay one, and Voka's failure leaves no items without stopping the playlist.
        assertEquals(names.map { "$it/AllPlay" }.sorted(), generate().map { "${it.chName}/${it.chProvider}" }.sorted())
        // The failing plugin is still named in the playlist's plugin list.
        assertEquals("AllPlay Zabava Voka", io { playlistDao().getAll() }.last().listPlugins)
        // commit writes synchronously, so the next FAB press already sees the full list on, and
        // each name then appears once per provider.
        OnlineTvApp.appPref.edit().putBoolean("settings_full_list", true).commit()
        assertEquals(names.flatMap { listOf("$it/AllPlay", "$it/Zabava") }.sorted(),
            generate().map { "${it.chName}/${it.chProvider}" }.sorted())
    }

    @Test
    fun storedSwitchesOfAShorterPluginListAreRewritten() {
        // As left by a version that knew fewer plugins.
        app.getSharedPreferences("mysettings170", Context.MODE_PRIVATE).edit()
            .putInt("id_AllPlay", 0).putBoolean("enabled_AllPlay", true).commit()
        val activity = launchMain().get()
        // No titles, so Plugins is only opened; that alone has the stored switches rewritten.
        activity.pluginsOn()
        // All 18 plugins are listed despite the single stored entry.
        assertEquals(18, activity.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        // The old switch value survives the rewrite, and a key for the My lists plugin now exists.
        assertTrue(app.getSharedPreferences("mysettings170", Context.MODE_PRIVATE).getBoolean("enabled_AllPlay", false))
        assertTrue(app.getSharedPreferences("mysettings170", Context.MODE_PRIVATE).contains("enabled_MyLists"))
    }

    @Test
    fun streamLinksEndAtTheirQuoteAndChannelsWithoutAStreamGiveNone() {
        val pages = serve {
            when (it.path) {
                "/page" -> MockResponse().setBody("player({file:\"http://s/a.m3u8\", title:\"A\"});")
                "/empty" -> MockResponse().setBody("{\"status\":\"ok\",\"data\":[]}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        fun ch(path: String) = "http://127.0.0.1:${pages.port}/$path".let { ChannelFromServer(it, "1", "", "A", "", "", it) }
        assertEquals(listOf("http://s/a.m3u8", "http://s/a.m3u8", null, null),
            listOf(Hochu().LOR(ch("page")), Vkluchi().LOR(ch("page")), StandartTV().LOR(ch("gone")), Hochu().LOR(ch("gone"))))
        assertNull(MediaBay().LOR(ch("empty")))
    }

    @Test
    fun pluginDiffMatchesAPluginByItsNameWhateverItsState() {
        val lime = Plugin("Lime", "Lime", false)
        assertEquals(listOf(true, true, false), listOf(lime.copy(), lime.copy(enabled = true), Plugin("Voka", "Voka", true))
            .map { PluginDiffCallback().areItemsTheSame(lime, it) })
    }
}
