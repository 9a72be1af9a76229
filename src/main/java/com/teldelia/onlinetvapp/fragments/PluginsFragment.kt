/*
 * Shows a one-column list of sources that can be reordered, and keeps each one's position and
 * enabled flag in private shared preferences. When the activity is created, a fixed default list
 * is reordered from the stored positions, or saved as it is if nothing is stored yet. The adapter
 * is then built off the main thread and attached on it. Tapping an item moves it up one place, and
 * onPause writes the positions back. The host activity's floating button passes the list to the
 * view model, whose working flag shows or hides a loading dialog.
 */
package com.teldelia.onlinetvapp.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.adapters.PluginsAdapter
import com.teldelia.onlinetvapp.dialogs.LoadingDialog
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.viemodels.PluginsViewModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class PluginsFragment : Fragment(), CoroutineScope {
    companion object {
        /**
         * These companion values are shared by every instance and hold whatever onCreate last
         * loaded from the app preferences.
         */
        var timeout: Long = 0
        var pastebinUrl: String = "https://pastebin.com/raw/ZY4uaNQ1"
    }
    internal lateinit var adapter: PluginsAdapter
    var plugins: MutableList<Plugin> = mutableListOf()
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings, and onDestroy cancels
     * only the children.
     */
    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() {
            return Dispatchers.IO + job
        }
    /**
     * Created on first use and scoped to this fragment.
     */
    internal val viewModel: PluginsViewModel by lazy {
        ViewModelProviders.of(this@PluginsFragment).get(PluginsViewModel::class.java)
    }

    /**
     * The button belongs to the host activity, so it must not be read before the fragment is
     * attached, and onDetach hides it.
     */
    private val fab: FloatingActionButton by lazy {
        requireActivity().findViewById<FloatingActionButton>(
            R.id.fab
        )

    }

    private val loadingDialog: LoadingDialog by lazy {
        // The dismiss callback cancels the view model's jobs, so closing the dialog stops the
        // running work.
        LoadingDialog(getString(R.string.plugins_loading)) {
            viewModel.cancelJobs()
        }
    }
    private val APP_PREFERENCES = "mysettings170"
    private lateinit var pref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.working.observe(this, Observer {
            // True shows the dialog and false dismisses it, while null is ignored.
            if (it == true) {
                loadingDialog.show(requireFragmentManager(), "loading")
            } else if (it == false) loadingDialog.dismiss()
        })
        //load preferences
        try {
            // A non-numeric timeout makes toLong throw, and the catch only logs it, so pastebinUrl
            // is then not updated either.
            OnlineTvApp.appPref.getString("timeout", "100")?.let {
                timeout = it.toLong()
            }
            OnlineTvApp.appPref.getString("settings_pastebin_key", "https://pastebin.com/raw/ZY4uaNQ1")?.let {
                pastebinUrl = it
            }
        } catch (e: Exception) {
            Log.e("Preferences", e.message.toString())
        }
    }

    override fun onDetach() {
        super.onDetach()
        fab.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plugins, container, false)
    }

    /**
     * Moves the tapped item up one place: an item at 3 is removed, reinserted at 2, and the
     * adapter is told about the move from 3 to 2. Index 0 (already first) and -1 (not found)
     * change nothing.
     */
    internal fun pluginsItemClicked(pluginsItem: Plugin) {
        val id = plugins.indexOf(pluginsItem)
        if (id > 0) {
            plugins.remove(pluginsItem)
            plugins.add(id - 1, pluginsItem)
            adapter.notifyItemMoved(id, id - 1)
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // This list is rebuilt on every activity creation, so once preferences exist, their stored
        // positions decide the order the user sees.
        plugins = mutableListOf(
            Plugin("AllPlay", "AllPlay", false, R.mipmap.logo_allplay, true),
            Plugin("Lime", "Lime", false, R.mipmap.logo_lime, true),
            Plugin("MediaBay", "MediaBay", false, R.mipmap.logo_mediabay, true),
            Plugin("Peers", "Peers", false, R.mipmap.logo_peers),
            Plugin("Zabava", "Zabava", false, R.mipmap.logo_zabava),
            Plugin("Strah", "CTPAX (LO)", false, R.mipmap.logo_other, true),
            Plugin("Viks", "Viks TV", false, R.mipmap.logo_viks, true),
            Plugin("FreeTV", "Free TV (LO)", false, R.mipmap.logo_other, true),
            Plugin("AceStream", "Ace Stream", false, R.mipmap.logo_acestream),
            Plugin("BlackZone", "BlackZone UA", false, R.mipmap.logo_other),
            Plugin("Voka", "Voka", false, R.mipmap.logo_voka, true),
            Plugin("Yandex", "Yandex", false, R.mipmap.logo_yandex, false),
            Plugin("OkTv", "OkTV", false, R.mipmap.logo_other, true),
            Plugin("Topchan", "Topchan", false, R.mipmap.logo_other, true),
            Plugin("Kineskop", "Kineskop (LO)", false, R.mipmap.logo_other, true),
            Plugin("Hochu", "Hochu TV XXX", false, R.mipmap.logo_other, true),
            Plugin("Doma", "DomaTVNet", false, R.mipmap.logo_other, true),
            Plugin(
                "MyLists",
                getString(R.string.plugin_mylists_title),
                false,
                R.mipmap.logo_mylists,
                true
            ),
        )
        // Preferences are read on the main thread, which also saves them on pause. The
        // RecyclerView is only touched after switching to Main.
        checkPreferences()
        launch {
            adapter = PluginsAdapter(plugins) {
                pluginsItemClicked(it)
            }
            withContext(Dispatchers.Main) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
                    layoutManager =
                        GridLayoutManager(this@PluginsFragment.context, 1)
                    // The progress bar made visible before the launch is hidden only once the list
                    // is attached.
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    adapter =
                        this@PluginsFragment.adapter
                }
            }
        }
        fab.show()
        fab.setImageResource(R.drawable.ic_play_arrow)
        fab.setOnClickListener {
            // Passes the current list, including any reordering done by taps.
            viewModel.generateList(plugins)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an unfinished launch from onActivityCreated so it cannot reach requireView later.
        coroutineContext.cancelChildren()
    }

    internal fun checkPreferences() {
        pref = requireContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        // An empty store means nothing was saved yet, so the default order is written instead of
        // read.
        if (pref.all.any() ) {
            getPreferences()
        } else {
            writePreferences()
        }
    }
    private fun getPreferences() {
        pref = requireContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        val all: MutableMap<String, *> = pref.all
        val sortedList = ArrayList<Plugin>()
        try {
            for (plugin in plugins) {
                // A missing key yields null, and a value of another type fails the cast, so both
                // throw a RuntimeException that is caught below.
                val id = (all["id_" + plugin.name]) as Int
                val enabled = (all["enabled_" + plugin.name]) as Boolean
                plugin.enabled = enabled
                plugin.index = id
                sortedList.add(plugin)
            }

            if (sortedList.size > 1) {
                // Sorts by stored position, so stored ids 2, 0, 1 for A, B, C give B, C, A.
                sortedList.sortBy { it.index }
            }
            // The list is cleared and refilled in place, so the same list object is kept.
            plugins.clear()
            plugins.addAll(sortedList)
        } catch (e: RuntimeException) {
            // Falls back to saving the current order, but the enabled and index values already set
            // on earlier plugins stay changed.
            writePreferences()
        }
        }
    private fun writePreferences() {
        pref = context!!.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        val editor = pref.edit()
        for (plugin in plugins) {
            // The saved id is the list position rather than plugin.index, so moves made by
            // pluginsItemClicked are what gets stored.
            editor.putInt("id_" + plugin.name, plugins.indexOf(plugin))
            editor.putBoolean("enabled_" + plugin.name, plugin.enabled)
        }
        editor.apply()
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause is what makes tap reordering last across launches.
        writePreferences()
    }
}
