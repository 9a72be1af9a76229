/*
 * Shows a list of plugins in a RecyclerView, keeps each plugin's order and enabled flag in a
 * private preferences file, and exports channels to M3U playlist files when the floating button is
 * tapped. The ViewModel holds the plugin list. getPreferences applies stored positions and flags
 * to that list and hands it back through addAll, and writePreferences stores the current positions
 * on every pause. onActivityCreated must assign viewModel before checkPreferences runs, because
 * both preference methods read it. During an export, the working flag and the progress bar keep a
 * second tap from starting another run.
 */
package com.teldelia.onlinetvapp

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teldelia.onlinetvapp.adapters.NewPluginAdapter
import com.teldelia.onlinetvapp.dummy.FileExtensions
import com.teldelia.onlinetvapp.models.Plugin
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PluginsFragment : Fragment(){

    private var PERMISSION_CODE = 123
    private lateinit var pref: SharedPreferences
    lateinit var viewModel: PluginsViewModel
    /**
     * Set while an export runs. Because the instance is retained, a recreated view shows the
     * progress bar again while this is true.
     */
    var working = false
    val APP_PREFERENCES = "mysettings1510"

    /**
     * Filled from the app's default preferences in onActivityCreated and shared by every instance;
     * each later call overwrites them.
     */
    companion object {
        var timeout = 0L
        var pastebinUrl = "https://paste.example/raw/example"
        var bz_full = false
    }

    val bgDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Cancelled in onDestroy, which also cancels its child async blocks; the GlobalScope jobs
     * started during an export are not children of this scope.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    //    REGION BEGIN ListAdapter
    private val adapter = NewPluginAdapter {
            pluginsItem -> pluginsItemClicked(pluginsItem)
    }
    //    REGION END

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, including working and the adapter, across configuration changes, so
        // onActivityCreated can show the progress bar again.
        retainInstance = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.plugins_fragment, container, false
        )
    }

//    REGION BEGIN Recyclerview
    private fun pluginsItemClicked(plugin: Plugin) {
        viewModel.changePosition(plugin)
        CoroutineScope(Dispatchers.Main).launch {
            // Redraws two rows starting at the position getPosition reports after changePosition;
            // for example, position 3 redraws rows 3 and 4.
            adapter.notifyItemRangeChanged(viewModel.getPosition(plugin), 2)
        }
    }
//    REGION END

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val appPref = PreferenceManager.getDefaultSharedPreferences(activity?.applicationContext)

        if (working) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE
        }

        viewModel = ViewModelProviders.of(this).get(PluginsViewModel::class.java)

//      READ SHARED PREFERENCES
//        read prefs for plugins
        checkPreferences()
//        read prefs for settings
        try {
            // The timeout is stored as a string, so a non-numeric value throws here, and the catch
            // leaves pastebinUrl and bz_full at their earlier values.
            timeout = appPref.getString("timeout", "100")!!.toLong()
            pastebinUrl = appPref.getString("settings_pastebin_key", "https://paste.example/raw/example")!!
            bz_full = appPref.getBoolean("settings_blackzone_full", false)
        }  catch (e: Exception) {
            Log.e("Preferences", e.message.toString())
        }

        //    REGION BEGIN Recyclerview
        this.requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            // A span count of 1 lays the grid out as a single column.
            layoutManager = GridLayoutManager(this@PluginsFragment.context, 1)
            itemAnimator = DefaultItemAnimator()
            adapter = this@PluginsFragment.adapter
            val controller = AnimationUtils.loadLayoutAnimation(this@PluginsFragment.context, R.anim.layout_animation_fall_down)
            layoutAnimation = controller
        }
        // Submits the list after checkPreferences has applied any stored order to the ViewModel.
        adapter.submitList(
                viewModel.getPlugins()
        )
        //    REGION END

        val fab: FloatingActionButton = requireView().findViewById(R.id.fab)
        fab.isFocusable = true
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            uiScope.launch {
                // The ping runs on the IO dispatcher, and its result is awaited on the main
                // dispatcher before any view is touched.
                val isOnline = async(bgDispatcher) {
                    viewModel.pingTest()
                }.await()
                if(!isOnline) {
                    activity?.toast(getString(R.string.plugins_nointernet))
                } else if (!working) {
                    // A tap while an export is running starts no second one.
                    val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar?.visibility = View.VISIBLE
                    working = true
                    async(bgDispatcher) {
                        val fullList = appPref.getBoolean("settings_full_list", false)
                        val fileExtensions = FileExtensions()
                        val groups = viewModel.loadGroups()
                        // The full-list setting chooses between every channel and the list without
                        // duplicates; either job starts at once, and grouping waits for its
                        // result.
                        val allChannels = if (fullList) {
                            GlobalScope.async { viewModel.allChannels() }
                        } else {
                            GlobalScope.async { viewModel.allChannelsWithOutDuplicate() }
                        }

                        val groupedChannels = (GlobalScope.async{ viewModel.grouping(allChannels.await(), groups) }).await()

                        val user_agent = appPref.getBoolean("settings_user_agent", true)
                        val vlc_playlist = appPref.getBoolean("settings_vlc_playlist", true)

                        // playlist.m3u is written on every export; a second file for VLC, with
                        // true as the last argument, follows only when that setting is on.
                        fileExtensions.writeCollection("playlist.m3u", groupedChannels, user_agent)
                        if (vlc_playlist) {
                            fileExtensions.writeCollection("playlistVLC.m3u", groupedChannels, user_agent, true)
                        }
                    }.await()
                    // After the await, execution is back on the main scope, so the views can be
                    // touched, if the fragment still has a view.
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    working = false

                    activity?.toast(getString(R.string.plugins_alldone))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }

//    REGION BEGIN SharedPreferences
    private fun checkPreferences() {
        // An empty file means no order has been stored yet, so the ViewModel's current order and
        // flags are written as defaults; otherwise they are read back.
        pref = context!!.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        if (pref.all.isNotEmpty()) {
            // Read stored plugin order and state
            getPreferences()
        } else {
            // Write default preferences
            writePreferences()
        }
    }

    private fun getPreferences() {
        pref = context!!.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        val temp: MutableMap<String, *> = pref.all

        // Load Plugins
        var plugin: Plugin
        val list: MutableList<Plugin> = ArrayList()
        val plugins = viewModel.getPlugins()
        var i = 0
        while (i < plugins.size) {
            plugin = plugins[i]
            // A plugin without its keys keeps its current position and state.
            val position: Int = temp["id_" + plugin.name] as? Int ?: i
            plugin.enabled = temp["enabled_" + plugin.name] as? Boolean ?: plugin.enabled
            plugin.index = position
            list.add(plugin)
            i++
        }

        // Sort only when there is more than one entry.
        if (list.size > 1) list.sortBy { it.index }
        viewModel.addAll(list)
    }

    private fun writePreferences() {
        pref = context!!.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        val editor = pref.edit()
        val plugins = viewModel.getPlugins()
        for (plugin in plugins) {
            // Stores the position the ViewModel reports now, so the next getPreferences rebuilds
            // this order.
            editor.putInt("id_" + plugin.name, viewModel.getPosition(plugin))
            editor.putBoolean("enabled_" + plugin.name, plugin.enabled)
        }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply()
    }
//    REGION END

    override fun onResume() {
        super.onResume()
        // Reapplies the stored order and flags when the fragment returns, then redraws every row,
        // since the list may have been reordered.
        getPreferences()
        adapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Saves the order and flags on every pause, so onResume and the next start read the latest
        // state.
        writePreferences()
    }
}
