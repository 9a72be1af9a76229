/*
 * Shows a single-column list of plugins that the user reorders by tapping, and stores each
 * plugin's position and enabled flag in a private SharedPreferences file. onCreate loads the
 * timeout and list source into companion fields. onActivityCreated builds the default plugin list
 * and applies any stored order through checkPreferences. It then creates the adapter in a
 * coroutine, attaches it on the main dispatcher, and points the floating action button at the view
 * model's generateList. onPause saves the current order, and a snackbar follows the view model's
 * working flag.
 */
package com.teldelia.onlinetvapp.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.teldelia.onlinetvapp.MainActivity
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.PluginsAdapter
import com.teldelia.onlinetvapp.base.BaseFragment
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.viemodels.PluginsViewModel

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PluginsFragment : BaseFragment<PluginsViewModel>() {
    private lateinit var pref: SharedPreferences
    private val APP_PREFERENCES = "mysettings170"
    /**
     * Replaced in onActivityCreated, then reordered in place by getPreferences and
     * pluginsItemClicked; its order is what generateList receives.
     */
    var plugins: MutableList<Plugin> = mutableListOf()
    lateinit var adapter: PluginsAdapter

    /**
     * Lazy, so the activity's view is looked up on first use in onViewCreated rather than at
     * construction.
     */
    private val linearLayout: LinearLayout by lazy {
        requireActivity().findViewById<LinearLayout>(R.id.app_bar_linearlayout)
    }

    override fun getViewModelClass() = PluginsViewModel::class.java
    override fun layoutId() = R.layout.fragment_plugins

    companion object {
        /**
         * Set in onCreate from app preferences; the default string "100" becomes 100L.
         */
        var timeout: Long = 0
        var pastebinUrl: String = "https://pastebin.com/raw/ZY4uaNQ1"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One indefinite snackbar per view; the observer below only shows or hides it, and its
        // action also cancels the view model's jobs.
        val snackBar = showSnackbar(linearLayout, Snackbar.LENGTH_INDEFINITE)
        snackBar.view.findViewById<TextView>(R.id.snackbar_action).setOnClickListener {
            snackBar.dismiss()
            viewModel.cancelJobs()
        }

        viewModel.working.observe(
            viewLifecycleOwner,
            Observer {
                // The value is nullable, so null leaves the snackbar as it is.
                if (it == true) {
                    snackBar.show()
                } else if (it == false) {
                    snackBar.dismiss()
                }
            }
        )
    }

    /**
     * Builds an empty-text snackbar whose custom layout is inserted at child index 0, so it sits
     * before the built-in children.
     */
    private fun showSnackbar(ln: LinearLayout, length: Int): Snackbar {
        val snack = Snackbar.make(ln, "", length)
        val container = layoutInflater.inflate(R.layout.snackbar_layout, null)

        // attribute at index 6 of the OTAStyle styleable
        val color: Int = requireContext().theme.obtainStyledAttributes(R.styleable.OTAStyle)
            .run { getColor(6, Color.DKGRAY).also { recycle() } }

        snack.view.setBackgroundColor(color)
        // The cast assumes the snackbar view is a SnackbarLayout whose params are FrameLayout
        // params.
        val layout = snack.view as Snackbar.SnackbarLayout

        val params = layout.layoutParams as FrameLayout.LayoutParams
        // Margins and height are raw pixel values.
        params.setMargins(15, 0, 15, 15)

        params.height = 120
        params.width = ViewGroup.LayoutParams.MATCH_PARENT

        layout.layoutParams = params
        layout.addView(container, 0)
        return snack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A stored non-string value or a non-numeric timeout throws; the catch then keeps the
            // earlier values, and a timeout failure also skips the line below.
            OnlineTvApp.appPref.getString("timeout", "100")?.let { timeout = it.toLong() }
            OnlineTvApp.appPref.getString("settings_pastebin_key", "https://pastebin.com/raw/ZY4uaNQ1")?.let { pastebinUrl = it }
        } catch (e: Exception) {
            Log.e("Preferences", e.message.toString())
        }
    }

    /**
     * Moves the tapped plugin up one slot: tapping index 3 swaps it with index 2. indexOf gives -1
     * for a missing plugin and 0 for the first, and both are skipped.
     */
    fun pluginsItemClicked(plugin: Plugin) {
        val pos = plugin.let { this.plugins.indexOf(it) }
        if (pos > 0) {
            // если не первый
            Collections.swap(this.plugins, pos, pos - 1)
            adapter.notifyItemMoved(pos, pos - 1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // The array order is the default order, written to preferences on first run.
        plugins =
            arrayOf(
                Plugin("AllPlay", "AllPlay", false, R.drawable.logo_allplay, true),
                Plugin("Lime", "Lime", false, R.drawable.logo_lime, true),
                Plugin("Standarttv", "Standart TV", false, R.drawable.logo_standarttv, true),
                Plugin("MediaBay", "MediaBay", false, R.drawable.logo_mediabay, true),
                Plugin("Peers", "Peers (LO)", false, R.drawable.logo_peers, true),
                Plugin("Zabava", "Zabava", false, R.drawable.logo_zabava),
                Plugin("Strah", "CTPAX (LO)", false, R.drawable.logo_other, true),
                Plugin("Viks", "Viks TV", false, R.drawable.logo_viks, true),
                Plugin("FreeTV", "Free TV (LO)", false, R.drawable.logo_other, true),
                Plugin("AceStream", "Ace Stream", false, R.drawable.logo_acestream),
                Plugin("BlackZone", "BlackZone UA", false, R.drawable.logo_other),
                Plugin("Voka", "Voka", false, R.drawable.logo_voka, true),
                Plugin("Yandex", "Yandex", false, R.drawable.logo_yandex, false),
                Plugin("OkTv", "OkTV", false, R.drawable.logo_other, true),
                Plugin("Kineskop", "Kineskop (LO)", false, R.drawable.logo_other, true),
                Plugin("Hochu", "Hochu TV XXX", false, R.drawable.logo_other, true),
                Plugin("Doma", "DomaTVNet", false, R.drawable.logo_other, true),
                Plugin(
                    "MyLists",
                    getString(R.string.plugin_mylists_title),
                    false,
                    R.drawable.logo_mylists,
                    true
                )
            ).toMutableList()

        // Saved order is applied on the main thread, which also saves it on pause, before the
        // adapter is built, so the first drawing already uses it.
        checkPreferences()
        // Runs as a child of this fragment's coroutine context, which onDestroy cancels.
        launch {
            adapter = PluginsAdapter(plugins, { pluginItem: Plugin ->
                pluginsItemClicked(pluginItem)
            })

            // View and adapter changes must happen on the main thread.
            withContext(Dispatchers.Main) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(context, 1)
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
            }
        }

        MainActivity.fab.setImageResource(R.drawable.ic_play_arrow)
        // The button passes the list in its current, user-arranged order.
        MainActivity.fab.setOnClickListener {
                viewModel.generateList(plugins)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancelChildren()
    }

    fun checkPreferences() {
        pref = requireContext().getSharedPreferences(APP_PREFERENCES ,
            Context.MODE_PRIVATE
        )

        // Any entry in the file counts as saved state; an empty file means first run, so the
        // defaults are written.
        if (pref.all.any()) {
            getPreferences()
        } else {
            writePreferences()
        }
    }

    private fun getPreferences() {
        pref = requireContext().getSharedPreferences(APP_PREFERENCES,
            Context.MODE_PRIVATE
        )
        val prefAll = pref.all
        val pluginTemp:  MutableList<Plugin> = mutableListOf()
        var id: Int

        try {
            // A plugin with no stored key gives null, and the cast throws, so the catch below
            // runs. Plugins before it already have their fields changed.
            plugins.forEach { i ->
                id = prefAll["id_${i.name}"] as Int
                i.enabled = prefAll["enabled_${i.name}"] as Boolean
                i.index = id
                pluginTemp.add(i)
            }
            // Example: stored ids Lime=0 and AllPlay=1 put Lime first after sorting.
            if (pluginTemp.size > 1) {
                pluginTemp.sortBy { i -> i.index }
            }
            // The list is only replaced after every plugin has read its keys.
            plugins.clear()
            plugins.addAll(pluginTemp)
        } catch (e: RuntimeException) {
            // plugins is still in its pre-sort order here, so that order overwrites the stored
            // one.
            writePreferences()
        }
    }

    private fun writePreferences() {
        pref = requireContext().getSharedPreferences(APP_PREFERENCES,
            Context.MODE_PRIVATE
        )
        val editor = pref.edit()

        plugins.forEach { i ->
            editor.putInt("id_" + i.name, plugins.indexOf(i))
            editor.putBoolean("enabled_" + i.name, i.enabled)
        }

        // apply writes asynchronously, so onPause does not block on disk.
        editor.apply()
    }

    override fun onPause()
    {
        super.onPause()
        // Saves the order produced by taps, so it is restored the next time the list is built.
        writePreferences()
    }
}
