/*
 * Plays an HLS stream, taken from the launching intent's data link, in a full-screen ExoPlayer
 * view with close and scale buttons. onCreate hides the system bars, restores the saved scale mode
 * and builds the player. onStart prepares the stream, and buildIntentMediaSource and
 * parseProperties split the link into an address and HTTP request properties. releasePlayer saves
 * the position, window and play flag, and initializePlayer restores them when the player is built
 * again. The player is released in onPause up to API 23 and in onStop above it, and the error and
 * progress views follow the player's state through a listener.
 */
package com.teldelia.onlinetvapp

import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.activity_exported_player.*

@Suppress("DEPRECATION")
class ExportedPlayerActivity : AppCompatActivity() {
    // Null whenever the player has been released; initializePlayer builds one only while this is
    // null.
    private var player: SimpleExoPlayer? = null

    // Together with currentWindow and playbackPosition, this holds what releasePlayer saved so a
    // rebuilt player resumes from the same point.
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition: Long = 0

    private var watchlistPreferences: SharedPreferences? = null
    // Holds one of the five resize modes in videoScaleMode, and is persisted under
    // "currentScaleMode".
    private var currentScaleMode: Int? = null
    // Maps each resize mode to the icon shown on the scale button; getValue throws for a mode not
    // listed here.
    private val videoScaleMode = mapOf(
        RESIZE_MODE_FIT to R.drawable.ic_scale_fit,
        RESIZE_MODE_FIXED_WIDTH to R.drawable.ic_scale_fixed_with,
        RESIZE_MODE_FIXED_HEIGHT to R.drawable.ic_scale_fixed_height,
        RESIZE_MODE_FILL to R.drawable.ic_scale_fill,
        RESIZE_MODE_ZOOM to R.drawable.ic_zoom_in_black_24dp
    )

    private lateinit var bandwidthMeter: DefaultBandwidthMeter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView because requestWindowFeature in the
        // older-API branch only works before content is set.
        hideSystemUI()
        watchlistPreferences = getSharedPreferences("playerPreferences", AppCompatActivity.MODE_PRIVATE)
        currentScaleMode = watchlistPreferences!!.getInt("currentScaleMode",RESIZE_MODE_FIT)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exported_player)

        // The meter is passed as the transfer listener of every HTTP data source built in
        // buildIntentMediaSource, so it must exist before onStart.
        bandwidthMeter = DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate(Integer.MAX_VALUE.toLong()).build()

        initializePlayer()

        val exoClose = findViewById<AppCompatImageButton>(R.id.exo_close)
        exoClose.setOnClickListener {
            finish()
        }

        currentScaleMode?.let { exo_scale.setImageResource(videoScaleMode.getValue(it)) }

        exo_scale.setOnClickListener {
            // The resize constants run from FIT (0) to ZOOM (4), so stepping past ZOOM wraps back:
            // 4 + 1 = 5 > 4 gives FIT.
            currentScaleMode = (currentScaleMode!! + 1)

            println("Current scale-> $currentScaleMode")
            if( currentScaleMode!! > 4)
                currentScaleMode = RESIZE_MODE_FIT

            currentScaleMode?.let { exo_scale.setImageResource(videoScaleMode.getValue(it)) }

            watchlistPreferences!!.edit().putInt("currentScaleMode", currentScaleMode!!).apply()

            // The new mode is saved before it is applied, so the next launch starts with it.
            exportedplayer_view.resizeMode = currentScaleMode!!
        }
    }

    public override fun onStart() {
        super.onStart()
        // onStop (or onPause up to API 23) released the player, so a return builds it again.
        initializePlayer()
        val intent = intent
        exportedplayer_view.resizeMode = currentScaleMode!!

        // A fresh listener is added on each start, since the player it would attach to was
        // released and rebuilt.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                player?.stop()
                showSystemUI()
                exportedplayer_pb.visibility = View.GONE
                exportedplayer_pb_error_tv.visibility = View.VISIBLE
                exportedplayer_pb_error_tv.text = getString(R.string.player_error)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // An error leaves the player idle, so only a new buffering or ready state hides its text.
                if (playbackState != Player.STATE_IDLE) exportedplayer_pb_error_tv.visibility = View.GONE

                // The screen stays on only while playback is wanted and the player is neither idle
                // nor ended.
                exportedplayer_view.keepScreenOn = !(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) && playWhenReady

                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        exportedplayer_pb.visibility = View.VISIBLE
                    }
                    Player.STATE_READY -> {
                        exportedplayer_pb.visibility = View.GONE
                    }
                }
            }
        })

        // Without data in the intent nothing is prepared and the view stays empty.
        intent.data?.let { intentSource ->
            player?.prepare(buildIntentMediaSource(intentSource))
        }
    }

    private fun initializePlayer() {
        if (player == null) {
            player = SimpleExoPlayer.Builder(this,
                DefaultRenderersFactory(this).setExtensionRendererMode(
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER))
                .setTrackSelector(DefaultTrackSelector())
                .setLoadControl(DefaultLoadControl())
                .build()

            exportedplayer_view.player = player

            player?.playWhenReady = playWhenReady
            player?.seekTo(currentWindow, playbackPosition)
        }

    }

    private fun buildIntentMediaSource(link: Uri): MediaSource {
        val propertyMap = parseProperties(link)

        var userAgent = "Dalvik/2.1.0 (Linux; U; Android 6.0.1;)"

        // The agent is removed from the map so it is sent only as the user agent and not again as
        // a request property.
        if (propertyMap.isNotEmpty() && propertyMap.containsKey("User-Agent")) {
            propertyMap["User-Agent"]
            userAgent = propertyMap.remove("User-Agent")!!
        }

        // The stream address is everything before the first "|"; the rest carries request properties
        val sourceUri = if (link.toString().contains("|"))
            Regex("^(.+?)\\|").find(link.toString())!!.groups[1]!!.value
        else
            link.toString()

        // Connect and read timeouts are 10000 ms each, and the final true allows redirects between
        // http and https.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 10000, 10000, true)
        if (propertyMap.isNotEmpty()) {
            // Every remaining key="value" pair from the link is sent as a header on each request.
            httpDataSourceFactory.defaultRequestProperties.set(propertyMap)
        }

        // The source is always built as HLS, whatever the address points to.
        return HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(sourceUri))
    }

    // Reads key="value" pairs that follow a "|" in the link
    private fun parseProperties(link: Uri): MutableMap<String, String> {
        return try {
            Regex("(?<=\\|)(.+?)=\"(.+?)\"")
                .findAll(link.toString())
                .associate { Pair(it.groups[1]!!.value, it.groups[2]!!.value) }
                .toMutableMap()
        } catch (e: Exception) {
            e.message?.let { Log.e("ExportedPlayer Prop", it) }
            // Any failure in parsing leaves an empty map, so the link is played with the default
            // agent and no extra headers.
            mutableMapOf()
        }
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        // Enables sticky immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        else {

            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Before KitKat there is no immersive mode, so the window is only made full screen
            // without a title.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    // Shows status bar
    @Suppress("DEPRECATION")
    private fun showSystemUI() {
        // Shows the bars by keeping only the layout flags
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                // Dropping the hide flags brings the bars back, so they are visible while the
                // error text shows.
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        super.finish()
    }

    public override fun onPause() {
        super.onPause()
        // Up to API 23 onStop is not sure to run in time, so the player is released on pause; from
        // API 24 the activity can stay visible while paused in multi-window mode, so release waits
        // for onStop.
        if (Util.SDK_INT <= 23)
            releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23)
            releasePlayer()
    }

    private fun releasePlayer() {
        if (player != null) {
            // The state is read before release, since the player cannot be queried after it.
            playbackPosition = player!!.currentPosition
            currentWindow = player!!.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player!!.release()
            player = null
        }
    }
}
