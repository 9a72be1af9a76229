/*
 * Reads an M3U playlist from the public Downloads folder, lists its channel names, plays a tapped
 * channel as an HLS stream in the embedded video view and copies a long-pressed channel's link to
 * the clipboard. onActivityCreated fills listItems once, through channelsList on the IO
 * dispatcher, then binds the names to the list view. Both click handlers index listItems by list
 * position, which lines up because the adapter is built from that same list in the same order.
 * onDestroyView cancels an unfinished load, and onPause stops playback.
 */
package com.teldelia.onlinetvapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.teldelia.onlinetvapp.models.ChannelItem

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_watch_list.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class WatchListFragment : Fragment() {

    val bgDispatcher = Dispatchers.IO
    private val uiScope = CoroutineScope(Dispatchers.Main)
    public var listItems = mutableListOf<ChannelItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it listItems, across configuration changes, so a recreated
        // view reuses the list instead of reading the file again.
        retainInstance = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_watch_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        uiScope.launch {
            requireView().progressBarWatchList.visibility = View.VISIBLE

            // An empty list, whether from a missing file or a playlist with no complete entries,
            // is read again on every view creation.
            if (!listItems.any()) {
                // Playlist is read on the background dispatcher
                val task = async(bgDispatcher) {
                    channelsList()
                }
                listItems = task.await()
            }

            val arrayAdapter: ArrayAdapter<*>

            // Each row shows only chName, so row position N maps to listItems[N].
            arrayAdapter = ArrayAdapter(
                    activity!!.applicationContext,
                    R.layout.watch_list,
                    listItems.map { it.chName }
            )
            requireView().channels.adapter = arrayAdapter
            requireView().progressBarWatchList.visibility = View.GONE
        }

        requireView().channels.setOnItemClickListener { parent, view, position, id ->
            var lnk: String = listItems[position].chLink.toString()
            val ua: String? = listItems[position].chUserAgent
            // A null or empty agent falls back to the default desktop agent of play.
            if (!ua.isNullOrEmpty()) play(lnk, ua) else play(lnk)
        }

        requireView().channels.setOnItemLongClickListener { parent, view, position, id ->
            val lnk: Uri = Uri.parse(listItems[position].chLink.toString())

            val cb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newRawUri("Url", lnk)
            cb.setPrimaryClip(clip)

            activity?.toast(getString(R.string.watch_copy_link))
            // Returning true consumes the long press, so the item click does not also start
            // playback.
            true
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A playlist read still running must not touch the destroyed view; the next
        // onActivityCreated starts it again.
        uiScope.coroutineContext.cancelChildren()
    }

    override fun onPause() {
        super.onPause()
        // Playback does not resume afterwards; the user has to tap a channel again.
        requireView().video_view.stopPlayback()
    }

    fun play(
        link: String,
        ua: String = "Mozilla/5.0 (Windows NT 10.0; WOW64)"
    ) {
        // Stops any current stream before the new source replaces it.
        requireView().video_view.stopPlayback()

        // Connect and read timeouts are 1000 ms each, and false disallows redirects between http
        // and https.
        val factory = DefaultHttpDataSourceFactory(
            ua,
            null,
            1000,
            1000,
            false
        )
        // Every link is handed to the HLS factory, whatever its extension.
        val msFactory = HlsMediaSource.Factory(factory)
        val source = msFactory.createMediaSource(Uri.parse(link))

        // setVideoURI only prepares the source; playback starts here, once preparation reports
        // ready.
        requireView().video_view.setOnPreparedListener(
            OnPreparedListener
            {
                requireView().video_view.start()
            }
        )
        requireView().video_view.setVideoURI(null, source)
    }

    @Throws(IOException::class)
    fun channelsList(): MutableList<ChannelItem> {

        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .absolutePath + "/playlist.m3u"

        if (File(path).exists()) {
            val bufferReader = File(path).bufferedReader()
            var name = ""
            var ua = ""
            var lnk = ""
            val channels = emptyList<ChannelItem>().toMutableList()
            bufferReader.use { f ->
                f.lineSequence().forEach {
                    if (it.startsWith("#EXTINF")) {
                        name = ",(.*)".toRegex().find(it)!!.groups[1]?.value.toString()
                        println(name)
                    } else if (it.startsWith("http")) {
                        if (it.contains("|")) {
                            lnk = "(.*)\\|User-Agent=(.*)".toRegex().find(it)!!.groups[1]?.value.toString()
                            ua = "(.*)\\|User-Agent=(.*)".toRegex().find(it)!!.groups[2]?.value.toString()
                            println(ua)
                        } else {
                            lnk = it
                            println(lnk)
                        }
                    }

                    // A channel is emitted once both name and link are set, then all three values
                    // reset; a second #EXTINF before any link overwrites the pending name, and an
                    // agent persists only until then.
                    if (!name.isNullOrEmpty() && !lnk.isNullOrEmpty()) {
                        channels.add(ChannelItem(name, "", "", ua, lnk))
                        name = ""
                        ua = ""
                        lnk = ""
                    }
                }
            }

            return channels

        } else {
            // A missing playlist yields an empty, mutable list rather than an error.
            return emptyList<ChannelItem>().toMutableList()
        }
    }

}
