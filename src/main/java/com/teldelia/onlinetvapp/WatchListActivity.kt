/*
 * Plays live TV channels in an ExoPlayer view next to a side panel that lists the channels and
 * filters them by group. The view model's LiveData fills the shared channel list and the group
 * spinner, while a coroutine loads the playlist and groups when the activity is created. Tapping a
 * channel hides the panel, marks the channel as playing and prepares an extractor or HLS source
 * over OkHttp. The view model keeps the current stream, so a newly created player resumes it.
 * Above API 23 the player lives from onStart to onStop; at or below, from onResume to onPause.
 * Touch, back and D-pad handlers show or hide the panel through isChannelsListVisible.
 */
package com.teldelia.onlinetvapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.teldelia.onlinetvapp.adapters.WatchListAdapter
import com.teldelia.onlinetvapp.data.db.entity.ChannelsList
import com.teldelia.onlinetvapp.models.WatchChannel
import com.teldelia.onlinetvapp.viemodels.WatchListViewModel

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Coroutines launched here use a SupervisorJob, so one failing child does not cancel the others;
 * onDestroy cancels the children.
 */
class WatchListActivity : AppCompatActivity(), CoroutineScope {
    private val job: CompletableJob = SupervisorJob()
    /**
     * Every launch without an explicit dispatcher runs on Dispatchers.IO, so code inside it must
     * not touch views.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job
    private lateinit var adapter: WatchListAdapter
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    private lateinit var viewModel: WatchListViewModel
    /**
     * Holds the playing WatchChannel, set by a channel click or taken from the view model's
     * current stream; hideListAnimation looks up its row with indexOf, which gives -1 when the
     * item is not in cacheList.
     */
    var nowPlaying: Any? = null
    private var currentWindow: Int = 0
    /**
     * Saved by releasePlayer and applied to the next player in initializePlayer, so a paused
     * stream stays paused across a release.
     */
    private var playWhenReady = true
    private var watchListPreferences: SharedPreferences? = null
    /**
     * Read from preferences with default 0 and used directly as the PlayerView resize mode; it is
     * also a key into videoScaleMode, whose getValue throws for any value other than 0 to 4.
     */
    var currentScaleMode: Int? = null
    /**
     * Computed once in onCreate, so later rotations do not update it.
     */
    private var screenOrientation: Int = 0
    val videoScaleMode = mapOf(
        Pair(0, R.drawable.ic_scale_fit),
        Pair(1, R.drawable.ic_scale_fixed_with),
        Pair(2, R.drawable.ic_scale_fixed_height),
        Pair(3, R.drawable.ic_scale_fill),
        Pair(4, R.drawable.ic_zoom_in_black_24dp)
    )
    /**
     * The adapter receives this same list, so observers replace its contents in place instead of
     * assigning a new list.
     */
    val cacheList: MutableList<WatchChannel> = mutableListOf()
    /**
     * Backs spinnerAdapter; spinner positions index directly into it.
     */
    private val groups: MutableList<String> = mutableListOf()

    /**
     * The panel starts visible; the show and hide animation methods are the only places that
     * change this flag.
     */
    private var isChannelsListVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        screenOrientation = getScreenOrientation()
        // The theme is chosen before super.onCreate and setContentView so the layout inflates with
        // it.
        if (MainActivity.isLightTheme()) {
            setTheme(R.style.AppThemeLight)
        } else {
            setTheme(R.style.AppTheme)
        }
        watchListPreferences = getSharedPreferences("playerPreferences", Context.MODE_PRIVATE)
        currentScaleMode = watchListPreferences!!.getInt("currentScaleMode", 0)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_watch_list)
        findViewById<AdView>(R.id.playlist_adView).loadAd(AdRequest.Builder().build())
        viewModel = ViewModelProviders.of(this).get(WatchListViewModel::class.java)

        spinnerAdapter = ArrayAdapter(this, R.layout.spinner_item, groups)
        adapter = WatchListAdapter(
            cacheList,
            { channelsItem: WatchChannel -> channelsItemClicked(channelsItem) },
            { channelsItem: WatchChannel -> favItemClicked(channelsItem) }
        )
        findViewById<RecyclerView>(R.id.rv_channelsList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_channelsList).adapter = adapter

        //Observe changes in adapter data
        viewModel.playlist.observe(this, Observer {
            // Null emissions are ignored, so the list keeps its previous contents.
            if (null != it) {
                cacheList.clear()
                cacheList.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.groups.observe(this, Observer {
            // Groups are copied only while the list is still empty, so later emissions only
            // refresh the spinner and do not add duplicates.
            if (groups.isEmpty()) {
                groups.addAll(it)
            }
            spinnerAdapter.notifyDataSetChanged()
        })

        // Runs on IO: the playlist is fetched first, then the group list is appended to the view
        // model's group collection.
        launch {
            viewModel.getPlayListFromServer()
            val groupList = viewModel.getGroupList()
            viewModel.getGroupSingleTime().addAll(groupList)
        }

        //spinner for group name
        val groupSpinner = findViewById<AppCompatSpinner>(R.id.groups_spinner)
        groupSpinner.adapter = spinnerAdapter
        groupSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Position 0 always filters by "All", whatever text groups[0] holds; for example,
                // position 2 filters by groups[2].
                if (position != 0) {
                    viewModel.getGroupedChannel(groups[position])
                } else {
                    viewModel.getGroupedChannel("All")
                }

            }
        }

        //player view
        val playerView = findViewById<PlayerView>(R.id.videoplayer_view)

        // Each ACTION_DOWN toggles the panel and the player controller together and consumes the
        // event; other actions return false.
        playerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                var result = false
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isChannelsListVisible) {
                        findViewById<PlayerView>(R.id.videoplayer_view).hideController()
                        hideListAnimation(findViewById(R.id.right_menu))
                        result = true
                    } else {
                        findViewById<PlayerView>(R.id.videoplayer_view).showController()
                        showListAnimation(findViewById(R.id.right_menu))
                        result = true
                    }

                }
                return result
            }


        })

    }


    /**
     * While the panel is visible, the first back press only hides it; the next back press finishes
     * the activity.
     */
    override fun onBackPressed() {
        if (isChannelsListVisible) {
            hideListAnimation(findViewById(R.id.right_menu))
        } else {
            finish()
        }

    }

    override fun onStart() {
        super.onStart()
        // Rebuilt on each start because buildMediaSource and initializePlayer both read this
        // lateinit field; the Int.MAX_VALUE initial estimate makes adaptive selection begin at the
        // highest bitrate until real measurements arrive.
        bandwidthMeter = DefaultBandwidthMeter.Builder().setInitialBitrateEstimate(Int.MAX_VALUE.toLong()).build()
        currentScaleMode?.let {
            findViewById<PlayerView>(R.id.videoplayer_view).resizeMode = it
        }
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs each time focus returns. Portrait forces fit mode over the saved mode; landscape
        // shows the icon for the saved mode and re-enters immersive mode; a square display changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            when (screenOrientation) {
                Configuration.ORIENTATION_PORTRAIT ->
                    findViewById<PlayerView>(R.id.videoplayer_view).resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FIT
                Configuration.ORIENTATION_LANDSCAPE -> {
                    currentScaleMode?.let {
                        findViewById<AppCompatImageButton>(R.id.exo_scale_wl)
                            .setImageResource(videoScaleMode.getValue(it))
                    }
                    hideSystemUI()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Above API 23 onStart has normally created the player already, so this call only fills in
        // a missing one.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
        }
        // When a stream is already recorded, such as when the view model survives, the panel is
        // hidden at once without the fade.
        if(viewModel.currentPlayingStream != null){
            isChannelsListVisible = false
            findViewById<ConstraintLayout>(R.id.right_menu).visibility = View.GONE
        }

    }

    override fun onPause() {
        super.onPause()

        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()

        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    private fun releasePlayer() {
        if (player != null) {
            // Window index and play state are read before release because the player cannot be
            // queried afterwards.
            currentWindow = player!!.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player!!.release()
            player = null

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the children are cancelled; the job itself stays active.
        coroutineContext.cancelChildren()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // D-pad left opens the group spinner while the panel is visible and shows the panel while
        // it is hidden; super still handles every key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (isChannelsListVisible) {
                findViewById<AppCompatSpinner>(R.id.groups_spinner).performClick()
            } else {
                showListAnimation(findViewById(R.id.right_menu))
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun favItemClicked(channelsItem: WatchChannel) {
        // The clicked item must be in cacheList; indexOf matches by equals, so channel may be a
        // different but equal instance.
        val channel = cacheList[cacheList.indexOf(channelsItem)]
        launch(Dispatchers.IO) {
            viewModel.addChannelToFav(channel)
            // The favourite flag is flipped on the clicked instance after the view model call
            // completes on IO; changed marks it for the adapter.
            channelsItem.channelsList.ch_is_favorite =
                !channelsItem.channelsList.ch_is_favorite
            channelsItem.changed = true
        }
    }

    private fun channelsItemClicked(channelsItem: WatchChannel) {
        // The panel is hidden before nowPlaying is reassigned, so the row refreshed there is the
        // previously playing channel's.
        hideListAnimation(findViewById(R.id.right_menu))
        nowPlaying = channelsItem

        // Clears the highlight on the previous channel, so at most one shown item is marked
        // playing through this path.
        if ((viewModel.previousPlayed != null) && (viewModel.previousPlayed is WatchChannel)) {
            (viewModel.previousPlayed as WatchChannel).playing = false
        }
        viewModel.previousPlayed = channelsItem
        channelsItem.playing = true
        play(channelsItem)
    }


    @SuppressLint("InlinedApi")
    private fun hideSystemUI() {
        // Set first, on every path.
        isInFullScreen = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Sticky immersive flags hide the status and navigation bars, which come back only
            // briefly after a swipe.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }


    private fun hideListAnimation(receiver: View) {
        // Refreshes the playing row so its state is redrawn; the fade-out starts and the view is
        // set GONE right away.
        adapter.notifyItemChanged(cacheList.indexOf(nowPlaying))
        receiver.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        receiver.visibility = View.GONE

        isChannelsListVisible = false
    }

    private fun showListAnimation(receiver: View) {
        // The previously played channel is the one now playing, because channelsItemClicked
        // updates it before playback; its row is refreshed, scrolled to and focused.
        val previousIndex = cacheList.indexOf(viewModel.previousPlayed)
        adapter.notifyItemChanged(previousIndex)
        receiver.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        receiver.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_channelsList).layoutManager?.scrollToPosition(previousIndex)
        focusOnPosition(previousIndex)
        isChannelsListVisible = true

    }


    private fun focusOnPosition(position: Int) {
        if (findViewById<RecyclerView>(R.id.rv_channelsList).layoutManager != null) {

            // findViewByPosition returns null when the row has no view yet, such as right after a
            // scroll; focus then stays where it was.
            val view = (findViewById<RecyclerView>(R.id.rv_channelsList).layoutManager as LinearLayoutManager).findViewByPosition(
                position
            )
            view?.requestFocus()

        }

    }

    private var player: SimpleExoPlayer? = null
    private var isInFullScreen: Boolean = false
    /**
     * Assigned in onStart, which runs before initializePlayer and buildMediaSource in both
     * lifecycle paths.
     */
    private lateinit var bandwidthMeter: DefaultBandwidthMeter

    private fun buildMediaSource(item: ChannelsList): MediaSource? {
        // Uses the channel's own user agent and falls back to a fixed one when ch_ua is null or
        // empty.
        val userAgent = if (item.ch_ua.isNullOrEmpty())
            "Dalvik/2.1.0 (Linux; U; Android 6.0.1;)"
        else
            item.ch_ua
        // A new client is built for every source: 10-second call and write timeouts and a
        // 30-second read timeout.
        val okHttpClient = OkHttpClient.Builder()
            .callTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
         val dataSourceFactory = OkHttpDataSourceFactory(
             okHttpClient,
             userAgent,
             bandwidthMeter
         )
        // FreeTV channels with a stream, and every AceStream channel, use the extractor path with
        // custom TS flags; all other channels are loaded as HLS.
        if(item.ch_stream != null && item.ch_provider == "FreeTV" || item.ch_provider == "AceStream"){
            val extractorFactory = DefaultExtractorsFactory()
                .setTsExtractorFlags(8 or 1)
            return ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorFactory).createMediaSource(Uri.parse(item.ch_stream))
        }else {
            return HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(item.ch_stream))
        }

    }

     fun provideCacheInterceptor(): Interceptor = Interceptor { chain ->
         chain.proceed(chain.request())
     }

    private fun initializePlayer() {
        // Create a default TrackSelector
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        if (player == null) {

            // Extension renderers are preferred over platform decoders when both are present.
            player = ExoPlayerFactory.newSimpleInstance(
                this@WatchListActivity,
                DefaultRenderersFactory(this@WatchListActivity, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER),
                trackSelector, DefaultLoadControl()
            )
            val playerView = findViewById<PlayerView>(R.id.videoplayer_view)
            playerView.player = player
            player?.playWhenReady = playWhenReady
            // Replays the stream recorded by play, so playback resumes after the player was
            // released.
            val mediaSource = viewModel.currentPlayingStream
            if (mediaSource != null) {
                nowPlaying = mediaSource
                play(mediaSource)
            }


        }

    }

    private fun play(item: WatchChannel) {
        // The old stream is stopped before the new source is prepared.
        player?.stop()

        // Recorded even while the player is null, so the next initializePlayer starts this
        // channel.
        viewModel.currentPlayingStream = item
        val mediaSource = buildMediaSource(item.channelsList)
        if (mediaSource != null) {
            player?.prepare(mediaSource)
        }

    }

    /**
     * Compares the default display's width and height: for example, 1080 by 1920 gives portrait
     * and 1920 by 1080 gives landscape.
     */
    private fun getScreenOrientation(): Int {
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        return if (width == height) {
            Configuration.ORIENTATION_SQUARE
        } else if (width < height) {
            Configuration.ORIENTATION_PORTRAIT
        } else {
            Configuration.ORIENTATION_LANDSCAPE
        }
    }

}
