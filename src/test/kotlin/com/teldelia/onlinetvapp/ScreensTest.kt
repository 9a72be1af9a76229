package com.teldelia.onlinetvapp

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.textfield.TextInputEditText
import com.teldelia.onlinetvapp.AppTestSupport.launchMain
import com.teldelia.onlinetvapp.AppTestSupport.openDrawerItem
import com.teldelia.onlinetvapp.AppTestSupport.startApi
import com.teldelia.onlinetvapp.AppTestSupport.waitUntil
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import com.teldelia.onlinetvapp.ui.WatchListActivity
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Add group, search, watch list, backup/restore and the exported player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the application's Kodein container is read on each use.
     */
    private val kodein get() = (app as OnlineTvApp).kodein
    /**
     * Fetched lazily, on first database access.
     */
    private val db by lazy { kodein.direct.instance<OTADatabase>() }
    private val base = startApi().baseUrl()

    /** Stands in for the stream hosts: records what the player asks for; the answer is no playlist, so it is not retried. */
    private val streams = serve { MockResponse().setBody("no playlist") }

    /**
     * Unlike in PlaylistTest, a server started here is not tracked; the caller shuts it down.
     */
    private fun serve(answer: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        // Port 0 gives a free port chosen by the system.
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stopServers() {
        System.setProperty("ota.api.host", base)
        streams.shutdown()
    }

    /**
     * Runs database calls off the main thread; the block is a suspend lambda, so suspending DAO
     * calls can be made inside it.
     */
    private fun <T> io(block: suspend OTADatabase.() -> T) = runBlocking(Dispatchers.IO) { db.block() }
    /**
     * Runs the tasks already due on the main looper; delayed ones still need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next request the player makes, as "path User-Agent". */
    private fun played() = streams.takeRequest(10, TimeUnit.SECONDS)!!.let { "${it.path} ${it.getHeader("User-Agent")}" }

    /**
     * Only the rows currently laid out, in screen order.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun watchListFiltersByGroupAndFavouritesAndPlaysTheChosenChannel() {
        val main = launchMain().get()
        // Each link is a streams URL whose path is the name with spaces removed, so News 24 is
        // requested as /News24; the agent may be null.
        fun item(name: String, group: String, agent: String?) =
            PlaylistItem(null, null, name, null, group, agent, streams.url("/${name.replace(" ", "")}").toString(), "Test")
        // The playlist is written through the repository before the watch screen opens, so that
        // screen finds it.
        runBlocking(Dispatchers.IO) {
            kodein.direct.instance<PlaylistRepositoryImpl>().createDbPlaylist(listOf("Test"),
                listOf(item("News 24", "News", "news-agent"), item("Sport One", "Sport", null), item("World News", "News", "world-agent")), false, false, false)
        }
        main.openDrawerItem(R.id.nav_watch)
        // The drawer item only starts WatchListActivity; Robolectric records that intent, and the
        // activity is then built from it.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WatchListActivity::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(WatchListActivity::class.java, started).setup()
        val watch = controller.get()
        val list = watch.findViewById<RecyclerView>(R.id.rv_channelsList)
        val groups = watch.findViewById<Spinner>(R.id.sp_groups)
        fun names() = list.rows().map { it.text(R.id.channelName) }
        // Selects a spinner position and waits until the visible names equal channels, in order.
        fun show(group: Int, vararg channels: String) {
            groups.setSelection(group)
            assertTrue(waitUntil { names() == channels.toList() })
        }

        show(0, "News 24", "Sport One", "World News")
        // The spinner starts with All, Favourites and History, followed by the playlist's own
        // groups.
        assertEquals(listOf("All", "Favourites", "History", "News", "Sport"), (0 until groups.count).map { groups.getItemAtPosition(it) })
        show(3, "News 24", "World News")
        // The second row of the News group is World News; starring it stores it with provider
        // Test.
        list.rows()[1].findViewById<View>(R.id.channelFav).performClick()
        assertTrue(waitUntil { io { favouritesDao().getAll() }.map { "${it.ch_name}/${it.ch_provider}" } == listOf("World News/Test") })
        // Favourites now lists only World News, while All still lists all three.
        show(1, "World News")
        show(0, "News 24", "Sport One", "World News")

        list.rows()[1].performClick()
        // Sport One has no agent, and its request carries Dalvik/2.1.0 (Linux; U; Android 6.0.1;)
        // as User-Agent. played takes the next recorded request, so each check consumes one.
        assertEquals("/SportOne Dalvik/2.1.0 (Linux; U; Android 6.0.1;)", played())
        // The stand-in's answer is no playlist: the player's error stays shown.
        val error = watch.findViewById<View>(R.id.watchlist_error_tv)
        assertTrue(waitUntil { error.visibility == View.VISIBLE })
        list.rows()[2].performClick()
        // World News sends its own agent.
        assertEquals("/WorldNews world-agent", played())

        // 0 goes back to the channel before; a number key opens the dialog that picks channel 1.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0))
        assertEquals("/SportOne Dalvik/2.1.0 (Linux; U; Android 6.0.1;)", played())
        // Key 1 opens the number dialog, and idle lets it show.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
        idle()
        // Waiting 2100 ms lets the dialog's countdown run out, after which channel 1, News 24 in
        // the All list, plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("/News24 news-agent", played())

        val adapter = list.adapter as com.teldelia.onlinetvapp.adapters.WatchListAdapter
        // A change of the playing state alone is a change of contents.
        val row = adapter.getItems()[0]
        // Two rows that differ only in isPlaying must not count as equal contents, so switching
        // the playing channel redraws its row.
        assertTrue(!com.teldelia.onlinetvapp.adapters.PlaylistDiffCallback(listOf(row.copy(isPlaying = false)), listOf(row.copy(isPlaying = true))).areContentsTheSame(0, 0))
        // The right key held past 300 ms: its press and release make one favourite toggle.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        idle()
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(adapter.getItems()[0].playlistItem.isInFav)
        // The number dialog closed before its countdown ends.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2))
        idle()
        (watch.supportFragmentManager.findFragmentByTag("CHN") as androidx.fragment.app.DialogFragment).dismiss()
        // After the dismissal the countdown time passes. If channel 2 had still played, the next
        // request checked would not be News 24.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        // Channel 1 typed just before the screen goes to the background; back, the new player plays it and still shows its error.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
        idle()
        // Hidden by hand, so seeing it again below shows that the new player reported its own
        // error.
        error.visibility = View.GONE
        // The screen goes to the background and saves its state while the countdown started by key
        // 1 is still running.
        controller.pause().stop().saveInstanceState(android.os.Bundle())
        // The countdown elapses while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        // Brought back, the screen plays channel 1.
        controller.restart().start().resume()
        assertEquals("/News24 news-agent", played())
        assertTrue(waitUntil { error.visibility == View.VISIBLE })
        // Turned while the number dialog is open, the screen closes the dialog rather than crash.
        watch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2))
        idle()
        // Recreated with the dialog open, as on rotation.
        controller.recreate()
        idle()
        // The new activity holds no dialog tagged CHN.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("CHN") == null)
    }

    @Test
    fun exportedPlayerPlaysTheIntentsUrlWithItsUserAgentAndCyclesTheScale() {
        // The headers follow the URL after pipes as name="value" pairs, and the player sends each
        // with its request.
        val link = "${streams.url("/live/index.m3u8")}|User-Agent=\"Box/1.0\"|Referer=\"http://site/\""
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "application/vnd.apple.mpegurl")
        // The manifest routes a VIEW of this HLS MIME type to ExportedPlayerActivity.
        assertEquals(ExportedPlayerActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val controller = Robolectric.buildActivity(ExportedPlayerActivity::class.java, view).setup()
        val player = controller.get()
        val request = streams.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals(listOf("/live/index.m3u8", "Box/1.0", "http://site/"), listOf(request.path, request.getHeader("User-Agent"), request.getHeader("Referer")))
        // The reply is no playlist, so the error text appears.
        assertTrue(waitUntil { player.findViewById<View>(R.id.exportedplayer_pb_error_tv).visibility == View.VISIBLE })
        // Left and come back to, the player plays again.
        controller.pause().stop().restart().start().resume()
        assertEquals("/live/index.m3u8", streams.takeRequest(10, TimeUnit.SECONDS)?.path)

        // One press of the scale button sets resize mode 1 on the view and stores 1 as
        // currentScaleMode in playerPreferences.
        player.findViewById<View>(R.id.exo_scale).performClick()
        assertEquals(1, player.findViewById<PlayerView>(R.id.exportedplayer_view).resizeMode)
        assertEquals(1, app.getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).getInt("currentScaleMode", -1))
        player.findViewById<View>(R.id.exo_close).performClick()
        // The close button finishes the activity.
        assertTrue(player.isFinishing)
    }

    /** Starts SearchableActivity as the bottom bar's SearchView does for this query (Robolectric has no searchable info). */
    private fun search(query: String): SearchableActivity {
        return Robolectric.buildActivity(SearchableActivity::class.java,
            Intent(Intent.ACTION_SEARCH).setClass(app, SearchableActivity::class.java).putExtra(SearchManager.QUERY, query)).setup().get()
    }

    @Test
    fun searchMarksAFavouriteAndAddsAResultToTheBlacklist() {
        launchMain()
        // Stored as news 24 with provider VIKS, yet the Viks result is marked below, so the
        // favourite match ignores case in both fields.
        io { favouritesDao().insert(FavouriteItem(null, "news 24", "VIKS", null)) }
        val results = search("News 24").findViewById<RecyclerView>(R.id.rv_searchResult)
        // Waits for the list to show and to hold the three providers that answer the query.
        assertTrue(waitUntil { results.visibility == View.VISIBLE && results.childCount == 3 })
        // For each row, its provider label and whether the given icon holds a drawable.
        fun marked(id: Int) = results.rows().map { "${it.text(R.id.search_item_provider)}:${it.findViewById<ImageView>(id).drawable != null}" }
        assertEquals(listOf("Standarttv:false", "Viks:true", "MediaBay:false"), marked(R.id.search_iv_fav))

        // A click on the MediaBay row opens a popup menu; its blacklist item is invoked directly.
        results.rows()[2].performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.add_to_bl, 0)
        idle()
        // Only the MediaBay row now shows the blacklist icon.
        assertEquals(listOf("Standarttv:false", "Viks:false", "MediaBay:true"), marked(R.id.search_iv_bl))
        // The entry is stored with the row's channel name and provider.
        assertTrue(waitUntil { io { blackListDao().getAll() }.map { "${it.ch_name}/${it.provider_name}" } == listOf("News 24/MediaBay") })

        val none = search("no such channel")
        // With no result, the loading text is replaced by the not-found message.
        assertTrue(waitUntil { none.findViewById<TextView>(R.id.search_tv_loading).text == app.getString(R.string.search_notfound) })
    }

    @Test
    fun addGroupShowsTheMessageOfEachAnswer() {
        val main = launchMain().get()
        main.openDrawerItem(R.id.nav_groups)
        // Waits out the toast shown at start, so that it is not counted in a send.
        waitUntil { ShadowToast.shownToastCount() > 0 } // the start's registration toast
        // Away and back: the fragment stays, its view is built again.
        val screen = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        // Detaching and reattaching rebuilds the view; send looks its views up afresh after this.
        screen.parentFragmentManager.run { beginTransaction().detach(screen).commitNow(); beginTransaction().attach(screen).commitNow() }
        fun send(name: String, group: String): String {
            main.findViewById<TextInputEditText>(R.id.chName_editText).setText(name)
            val groups: Spinner = main.findViewById(R.id.sp_groups)
            // Picks the spinner position whose label is group; first throws if the group is
            // absent.
            groups.setSelection((0 until groups.count).first { groups.getItemAtPosition(it) == group })
            // Clearing the toasts lets the count below cover only this send.
            ShadowToast.reset()
            main.findViewById<View>(R.id.button_test).performClick()
            assertTrue(waitUntil { ShadowToast.shownToastCount() > 0 })
            // Exactly one toast per answer.
            assertEquals(1, ShadowToast.shownToastCount())
            return ShadowToast.getTextOfLatestToast()
        }
        // The same name and group are sent twice: the first succeeds and the second gets the error
        // message.
        assertEquals(app.getString(R.string.add_Group_ok), send("Cartoon Time", "Education"))
        assertEquals(app.getString(R.string.addGroup_error), send("Cartoon Time", "Education"))
        // A name unknown to the API gives the not-found message.
        assertEquals(app.getString(R.string.addGroup_channel_not_found_message), send("No Such TV", "News"))

        // A server that answers every request with an error status and a message.
        val other = serve { MockResponse().setBody("{\"status\":\"error\",\"code\":\"500\",\"error\":\"Server busy\"}") }
        // The trailing slash is dropped before the URL becomes the API host; stopServers resets
        // it.
        System.setProperty("ota.api.host", other.url("").toString().trimEnd('/'))
        // The unknown-error text is followed by the server's message.
        assertEquals(app.getString(R.string.add_Group_unknown_err) + "Server busy", send("Cartoon Time", "Music"))
        // The request body is form-encoded, with the space in the name sent as %20.
        assertEquals("chName=Cartoon%20Time&chGroup=Music", other.takeRequest().body.readUtf8())
        // With the server gone while the host still points at it, the next send gets no answer.
        other.shutdown()
        // No answer at all is an unknown error too, not a crash.
        assertEquals(app.getString(R.string.add_Group_unknown_err), send("Cartoon Time", "Music"))
    }

    @Test
    fun backupThenRestoreBringsADeletedFavouriteBack() {
        val main = launchMain().get()
        // A favourite that the restore must bring back.
        io { favouritesDao().insert(FavouriteItem(null, "Nature HD", "FreeTV", null)) }
        main.openDrawerItem(R.id.nav_settings)
        ((main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
            .primaryNavigationFragment as PreferenceFragmentCompat).findPreference<Preference>("navigate_backup_preference")!!.performClick()
        // Lets the navigation to the backup screen run.
        idle()
        val date = main.findViewById<TextView>(R.id.tv_backupDate)
        // Before any backup, the date field shows the no-backup text.
        assertEquals(app.getString(R.string.buckup_nobackup), date.text)

        main.findViewById<View>(R.id.btn_backup).performClick()
        // After the backup the date reads as two digits, two digits and four digits separated by
        // slashes, then hours and minutes.
        assertTrue(waitUntil { Regex("\\d\\d/\\d\\d/\\d{4} \\d+:\\d\\d").matches(date.text) })
        // Restore becomes available once a backup exists.
        assertTrue(main.findViewById<View>(R.id.btn_restore).isEnabled)
        // Deleted after the backup, so only the restore can bring it back.
        io { favouritesDao().deleteAll() }
        // Away and back: the fragment stays, its view is built again.
        val backup = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        backup.parentFragmentManager.run { beginTransaction().detach(backup).commitNow(); beginTransaction().attach(backup).commitNow() }
        // Toast count before the restore, so that exactly one more is expected.
        val toasts = ShadowToast.shownToastCount()

        main.findViewById<View>(R.id.btn_restore).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backup_restore_ok_message) })
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // The running app keeps its open database; the restored file is read by a fresh instance.
        val restored = Room.databaseBuilder(app, OTADatabase::class.java, "ota_database.db").build()
        assertEquals(listOf("Nature HD/FreeTV"), runBlocking(Dispatchers.IO) { restored.favouritesDao().getAll() }.map { "${it.ch_name}/${it.ch_provider}" })
        // Closed so the new instance does not keep the file open.
        restored.close()
    }
}
