/*
 * Plays live channels from a playlist in an ExoPlayer view beside a channel list, which can be
 * filtered by group and picked by touch, D-pad, a typed channel number or the 0 key. onCreate gets
 * the view model and observes its group and playlist LiveData. It then launches a coroutine that
 * moves to the main thread to wire up the list and call setUIListeners. The player is built and
 * released at different lifecycle steps depending on the SDK level, and the view model's
 * currentPlayingStream lets a rebuilt player resume the same channel. Every channel pick goes
 * through channelsItemClicked, which moves the adapter highlight, starts playback and appends to
 * playingHistory.
 */
package com.teldelia.onlinetvapp.ui

import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.teldelia.onlinetvapp.MainActivity
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.WatchListAdapter
import com.teldelia.onlinetvapp.base.BaseActivity
import com.teldelia.onlinetvapp.dialogs.ChannelNumberDialog
import com.teldelia.onlinetvapp.models.PlayableItem
import com.teldelia.onlinetvapp.viemodels.WatchListViewModel
import kotlinx.android.synthetic.main.activity_watch_list.*
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class WatchListActivity : BaseActivity(), KodeinAware, CoroutineScope {

    private var currentWindow = 0
    /**
     * Holds a Configuration orientation constant, set once in onCreate. onWindowFocusChanged tests
     * it against 1 and 2, which are the portrait and landscape values.
     */
    internal var screenOrientation: Int = 0
    /**
     * Assigned directly as the player view's resizeMode, so the keys 0..4 of videoScaleMode must
     * match AspectRatioFrameLayout's RESIZE_MODE constants (FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL,
     * ZOOM).
     */
    internal var currentScaleMode: Int? = null

    private var isInFullScreen = false
    /**
     * getValue throws for a missing key, so callers must keep currentScaleMode within 0..4. The
     * scale button's click handler does this by wrapping back to 0.
     */
    internal val videoScaleMode = mapOf(
        Pair(0, R.drawable.ic_scale_fit),
        Pair(1, R.drawable.ic_scale_fixed_with),
        Pair(2, R.drawable.ic_scale_fixed_height),
        Pair(3, R.drawable.ic_scale_fill),
        Pair(4, R.drawable.ic_zoom_in_black_24dp)
    )

    /**
     * Decides what a touch, Back or D-pad left does. Only hideListAnimation and showListAnimation
     * change it.
     */
    internal var isChannelsListVisible = true
    /**
     * Copied from the old player in releasePlayer and applied to the next one in initializePlayer.
     */
    private var playWhenReady = true
    /**
     * The item currently highlighted in the adapter. showListAnimation uses it to scroll back to
     * the playing row.
     */
    private var lastPlayed: PlayableItem? = null
    internal var player: SimpleExoPlayer? = null
    // Kept so that a player built again after a release gets the same listener.
    private var playerListener: Player.EventListener? = null
    lateinit var viewModel: WatchListViewModel
    internal lateinit var adapter: WatchListAdapter
    private val job: CompletableJob = SupervisorJob()
    /**
     * Launched coroutines start on the IO dispatcher. The SupervisorJob keeps one failing child
     * from cancelling its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Records every channel started, in order and including repeats. The history group and the 0
     * key both read from it.
     */
    internal val playingHistory: MutableList<PlayableItem> = mutableListOf()

    internal val sharedPreferences: SharedPreferences by instance()
    /**
     * Resolved through Kodein with the "playerPreferences" argument. Here it only stores the
     * chosen scale mode.
     */
    internal val watchListPreferences: SharedPreferences by instance(arg = "playerPreferences")


    /**
     * Above API 23 the player is built here, so it exists for the whole visible period. Older
     * levels build it in onResume instead.
     */
    override fun onStart() {
        super.onStart()
        currentScaleMode?.let {
            videoplayer_view.resizeMode = it
        }
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // In landscape, each regained focus refreshes the scale icon and reapplies immersive mode.
        // Portrait forces FIT without changing the saved mode.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            when (screenOrientation) {
                1 -> {
                    videoplayer_view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
                2 -> {
                    currentScaleMode?.let { exo_scale_wl.setImageResource(videoScaleMode.getValue(it)) }
                    hideSystemUI()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model, orientation, theme and saved scale mode are set before super.onCreate.
        // setTheme only takes effect when called before the content view is inflated.
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(WatchListViewModel::class.java)
        screenOrientation = getScreenOrientation()
        setTheme(if (MainActivity.isLightTheme) R.style.AppThemeLight else R.style.AppTheme)
        currentScaleMode = watchListPreferences.getInt("currentScaleMode", 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_list)
        adapter = WatchListAdapter(this, { channelsItemClicked(it) }, { favItemClicked(it) })
        // Each time a group list arrives, the spinner gets a new adapter and group 0 is loaded.
        viewModel.groupsListLiveData.observe(this, androidx.lifecycle.Observer {
            sp_groups.adapter = ArrayAdapter(
                this,
                R.layout.row_group, it
            )
            viewModel.getGroupedChannels(0)
        })
        viewModel.playlistLiveData.observe(this, androidx.lifecycle.Observer {
            adapter.setData(it)
        })
        // Triggers the loads that feed both observers above.
        viewModel.prepareList()
        // The preference read runs on the IO dispatcher. All view setup is moved to the main
        // thread by withContext.
        launch {
            if (sharedPreferences.getBoolean("settings_landscape_watchlist", false)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            withContext(Dispatchers.Main) {
                rv_channelsList.setHasFixedSize(true)
                rv_channelsList.adapter = adapter
                val llm = LinearLayoutManager(this@WatchListActivity)
                rv_channelsList.layoutManager = llm
                rv_channelsList.addItemDecoration(
                    DividerItemDecoration(
                        rv_channelsList.context,
                        llm.orientation
                    )
                )
                watchlist_pb.visibility = View.GONE
                rv_channelsList.visibility = View.VISIBLE
                videoplayer_view.visibility = View.VISIBLE
                setUIListeners()
            }
        }
    }

    /**
     * Runs inside the main-thread block of onCreate. The banner hides itself when the ad fails to
     * load and shows once it loads. The scale and close buttons get listeners only when the screen
     * was landscape at creation.
     */
    private suspend fun setUIListeners() = coroutineScope {
        val adRequest = AdRequest.Builder().build()
        playlist_adView.loadAd(adRequest)
        playlist_adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                playlist_adView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                playlist_adView.visibility = View.VISIBLE
            }
        }

        // Only ACTION_DOWN toggles the list and controller, and that event is consumed. Other
        // actions return false, so they are not handled here.
        videoplayer_view.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            if (isChannelsListVisible) {
                videoplayer_view.hideController()
                hideListAnimation(right_menu)
            } else {
                videoplayer_view.showController()
                showListAnimation(right_menu)
            }
            true
        }

        // Kept in a field so initializePlayer can attach it to players built later. It is added at
        // once if a player already exists.
        playerListener = object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        Log.e("EXO", "TYPE_SOURCE: " + error.sourceException.message)
                    }

                    ExoPlaybackException.TYPE_RENDERER -> {
                        Log.e("EXO", "TYPE_RENDERER: " + error.rendererException.message)
                    }

                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        Log.e("EXO", "TYPE_UNEXPECTED: " + error.unexpectedException.message)
                    }

                    ExoPlaybackException.TYPE_REMOTE -> {
                        Log.e("EXO", "TYPE_REMOTE: " + error.message)
                    }
                }
                // The player is stopped so it doesn't keep retrying. The error text stays until
                // the player next buffers or gets ready.
                player?.stop()
                watchlist_pb.visibility = View.GONE
                watchlist_error_tv.visibility = View.VISIBLE
                watchlist_error_tv.text = getString(R.string.player_error)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Any state other than idle clears the error text. The screen is kept on only
                // while buffering or ready with playWhenReady set.
                if (playbackState != Player.STATE_IDLE) watchlist_error_tv.visibility = View.GONE
                videoplayer_view.keepScreenOn = !(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) && playWhenReady
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        watchlist_pb.visibility = View.VISIBLE
                    }
                    Player.STATE_READY -> {
                        watchlist_pb.visibility = View.GONE
                    }
                }
            }

        }
        player?.addListener(playerListener!!)


        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Cycles through the resize modes and remembers the choice
            exo_scale_wl.setOnClickListener {
                // Cycles the mode, e.g. 2 goes to 3 (FILL), while 4 goes to 5 and wraps to 0. The
                // new mode is saved with apply() and set on the view.
                currentScaleMode = currentScaleMode!! + 1
                if (currentScaleMode!! > 4) {
                    currentScaleMode = 0
                }
                currentScaleMode?.let {
                    exo_scale_wl.setImageResource(videoScaleMode.getValue(it))
                }
                watchListPreferences.edit().putInt("currentScaleMode", currentScaleMode!!).apply()
                videoplayer_view.resizeMode = currentScaleMode!!
            }

            exo_close_wl.setOnClickListener {
                finish()
            }
        }


        sp_groups.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 2 shows the channels played in this session
                if (position == 2) {
                    viewModel.getHistory(playingHistory)
                } else {
                    // Other spinner positions are passed straight to the view model as the group
                    // index.
                    viewModel.getGroupedChannels(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    /**
     * A first Back hides the channel list; a second Back closes the activity.
     */
    override fun onBackPressed() {
        if (isChannelsListVisible) {
            hideListAnimation(right_menu)
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Up to API 23 the player lives between onResume and onPause.
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Also builds a player whenever none exists. initializePlayer leaves an existing player
        // untouched.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        // Above API 23 the player is released in onStop, mirroring its creation in onStart.
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    /**
     * Saves the window index and playWhenReady before releasing. Setting player to null makes the
     * player?. calls no-ops and lets initializePlayer build a new one.
     */
    private fun releasePlayer() {
        player?.let {
            currentWindow = it.currentWindowIndex
            playWhenReady = it.playWhenReady
            it.release()
            player = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the launched coroutines; the job itself stays active.
        coroutineContext.cancelChildren()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The event is always passed on to super afterwards, so default key handling still runs.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isChannelsListVisible) {
                    // With the list open, left opens the group spinner; otherwise it shows the
                    // list.
                    sp_groups.performClick()
                } else {
                    showListAnimation(right_menu)
                }
            }
            in KeyEvent.KEYCODE_1..KeyEvent.KEYCODE_9 -> {
                // Opens ChannelNumberDialog seeded with the typed digit. The dialog reports the
                // full number back through channelNumberDialogCallBack.
                event?.displayLabel?.let { char ->
                    if (Character.isDigit(char)) {
                        ChannelNumberDialog(char.toString()) {
                            channelNumberDialogCallBack(it)
                        }.show(supportFragmentManager, "CHN")
                    }

                }
            }
            // Zero switches back to the previously played channel
            KeyEvent.KEYCODE_0 -> {
                // Example: a history of [A,B,C] replays B, making it [A,B,C,B], so pressing 0
                // again plays C. With fewer than two entries, getOrNull returns null and nothing
                // happens.
                val lastItem = playingHistory.getOrNull(playingHistory.size - 2)
                lastItem?.let { item ->
                    channelsItemClicked(item)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun favItemClicked(channelsItem: PlayableItem) {
        viewModel.updateFavStatus(channelsItem)
    }

    private fun channelNumberDialogCallBack(channelNumber: Int) {
        // Matches the typed number against item ids in viewModel.playlistItems and takes the first
        // match.
        val item = viewModel.playlistItems.filter { channel ->
            channel.id == channelNumber
        }.firstOrNull()

        if (item != null) {
            channelsItemClicked(item)
        } else {
            Toast.makeText(this, "Channel not found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun channelsItemClicked(channelsItem: PlayableItem) {
        hideListAnimation(right_menu)
        // The old row is unhighlighted only when it differs from the new pick, so picking the same
        // channel again keeps its highlight. A repeat pick still restarts playback and is appended
        // to the history again.
        lastPlayed?.let {
            if (it != channelsItem) {
                adapter.updateItemPlaying(it, bundleOf("isPlaying" to false))
            }
        }
        lastPlayed = channelsItem
        adapter.updateItemPlaying(channelsItem, bundleOf("isPlaying" to true))
        play(channelsItem)
        playingHistory.add(channelsItem)
    }

    private fun hideSystemUI() {
        isInFullScreen = true
        // From API 19 it uses sticky immersive flags, which hide the navigation and status bars
        // while the layout still extends under them.
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /**
     * Sets the view GONE right after starting the fade and clears the visibility flag used by
     * touch, Back and key handling.
     */
    internal fun hideListAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        view.visibility = View.GONE
        isChannelsListVisible = false
    }

    internal fun showListAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        view.visibility = View.VISIBLE
        // Scrolls to the row of lastPlayed, or to row 0 when nothing has been played yet.
        var position = 0
        lastPlayed?.let {
            position = adapter.getItems().indexOf(it)
        }

        rv_channelsList.layoutManager?.scrollToPosition(position)
        focusOnPosition(position)
        isChannelsListVisible = true
    }

    /**
     * findViewByPosition returns null when the row has no laid-out view. In that case focus does
     * not move.
     */
    private fun focusOnPosition(position: Int) {
        if (rv_channelsList.layoutManager != null) {
            val viewByPosition =
                (rv_channelsList.layoutManager as LinearLayoutManager).findViewByPosition(position)
            viewByPosition?.requestFocus()
        }
    }

    private fun buildMediaSource(item: PlayableItem): MediaSource {
        val uri = Uri.parse(item.playlistItem.chLink)
        // A default user agent is used when the item has none or an empty one.
        val userAgent = if (item.playlistItem.chUserAgent.isNullOrEmpty()) {
            "Dalvik/2.1.0 (Linux; U; Android 6.0.1;)"
        } else {
            item.playlistItem.chUserAgent
        }
        val dataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        // FreeTV links and AceStream items are treated as progressive streams. The TS extractor
        // allows non-IDR keyframes and constant-bitrate seeking. Every other item is loaded as
        // HLS.
        return if ((item.playlistItem.chLink != null && item.playlistItem.chProvider == "FreeTV") || item.playlistItem.chProvider == "AceStream") {
            val extractorsFactory =
                DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                    .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES)
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(uri)
        } else {
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri)
        }
    }

    private fun initializePlayer() {
        // A new track selector forcing the highest supported bitrate is built on each call, but it
        // is only used when a new player is created.
        val trackSelectionParameters =
            DefaultTrackSelector.ParametersBuilder().setForceHighestSupportedBitrate(true).build()
        val trackSelector = DefaultTrackSelector()
        trackSelector.parameters = trackSelectionParameters

        if (player == null) {
            player = SimpleExoPlayer.Builder(
                this,
                DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            ).setTrackSelector(trackSelector).build()
            videoplayer_view.player = player
            // Reattaches the stored listener and restores playWhenReady. If the view model still
            // holds a stream, it resumes playback and marks that row as playing through
            // previousPlayed and a payload update.
            playerListener?.let { player?.addListener(it) }
            player?.playWhenReady = playWhenReady
            viewModel.currentPlayingStream?.let {
                play(it)
                val index = adapter.getItems().indexOf(it)
                adapter.previousPlayed = index
                adapter.notifyItemChanged(index, bundleOf("isPlaying" to true))
            }

        }
    }

    private fun play(item: PlayableItem) {
        // The old source is stopped before the new one is prepared. The item is stored in the view
        // model, so the next player can resume it.
        player?.stop()
        viewModel.currentPlayingStream = item
        player?.prepare(buildMediaSource(item))
    }

    private fun getScreenOrientation(): Int {
        val display = windowManager.defaultDisplay
        // Compares display width and height, e.g. 1920×1080 gives landscape and 1080×1920 gives
        // portrait.
        return if (display.width == display.height) {
            Configuration.ORIENTATION_SQUARE
        } else {
            if (display.width < display.height) {
                Configuration.ORIENTATION_PORTRAIT
            } else {
                Configuration.ORIENTATION_LANDSCAPE
            }
        }
    }
}
