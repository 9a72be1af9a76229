/*
 * Keeps an ordered, mutable list of plugins with enabled flags and builds channel playlists from
 * it. Callers toggle flags with updateItem and reorder entries with changePosition. allChannels
 * and allChannelsWithOutDuplicate then ask PluginFactory for each enabled plugin's channels, in
 * list order. loadGroups parses a channel-to-group table from the server, and grouping joins that
 * table onto a channel list and sorts the result. pingTest gives a quick connectivity check.
 */
package com.teldelia.onlinetvapp

import android.util.Log

import androidx.lifecycle.ViewModel

import com.teldelia.onlinetvapp.dummy.DoGet
import com.teldelia.onlinetvapp.models.ChannelItem
import com.teldelia.onlinetvapp.models.Groups
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.plugins.PluginFactory

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

class PluginsViewModel : ViewModel() {

    private val bgDispatcher = Dispatchers.IO
    private val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * This order is the order in which channels are collected, and every entry starts disabled.
     */
    var pluginsList: MutableList<Plugin> = mutableListOf(
        Plugin("Lime",false, R.mipmap.logo_lime),
        Plugin("Peers",false, R.mipmap.logo_peers),
        Plugin("Zabava",false, R.mipmap.logo_zabava),
        Plugin("Vkluchi",false, R.mipmap.logo_other),
        Plugin("Viks",false, R.mipmap.logo_viks),
        Plugin("Pastebin",false, R.mipmap.logo_pastebin),
        Plugin("Only",false, R.mipmap.logo_other),
        Plugin("BlackZone",false, R.mipmap.logo_other),
        Plugin("Topchan",false, R.mipmap.logo_other)
        )

    /**
     * Replaces the contents in place, so a list reference obtained earlier from getPlugins sees
     * the new entries.
     */
    fun addAll(plugins : ArrayList<Plugin>){
        pluginsList.clear()
        pluginsList.addAll(plugins)
    }

    /**
     * Returns -1 when the plugin is not in the list.
     */
    fun getPosition(plugin: Plugin) : Int {
        return pluginsList.indexOf(plugin)
    }

    /**
     * Moves the plugin one place toward the front: at index 3 it ends at index 2, while at index 0
     * or when absent (-1) the list is left unchanged.
     */
    fun changePosition(plugin: Plugin){
        val oldPosition = pluginsList.lastIndexOf(plugin)
        if(oldPosition > 0){
            pluginsList.remove(plugin)
            pluginsList.add(oldPosition - 1, plugin)
        }
    }

    /**
     * Return all channels of all enabled plugins
     */
    fun allChannels(): List<ChannelItem> {
        val result = mutableListOf<ChannelItem>()
        // valueOf throws if a plugin name has no matching PluginsName constant.
        val plugins = pluginsList.filter { it.enabled == true}
        plugins.forEach {
            result.addAll(
                PluginFactory.getPluginInstance(PluginFactory.PluginsName.valueOf(it.name)).GetChannels()
            )
        }
        return result
    }


    /**
     * Return all channels of all enabled plugins without duplicates
     */
    fun allChannelsWithOutDuplicate(): List<ChannelItem> {
        // A LinkedHashSet keeps the first occurrence of each channel in plugin order, with
        // duplicates judged by ChannelItem equality.
        val result = mutableSetOf<ChannelItem>()
        val plugins = pluginsList.filter { it.enabled == true}
        plugins.forEach {
            result.addAll(
                PluginFactory.getPluginInstance(PluginFactory.PluginsName.valueOf(it.name)).GetChannels()
            )
        }

        return result.toList()
    }

    /**
     * Download json data from server and parse it to a list of Groups
     */
    fun loadGroups() : List<Groups>{
        val result : MutableList<Groups> = mutableListOf()
        //Server parameters
        val serverURL = "http://onlinetvapp.example/scripts/groupspdo.php?json"
        val JSONKeyGroups = "groups"
        val JSONKeyCHName = "chName"
        val JSONKeyCHGroup = "chGroup"

        //Download json data
        val d = DoGet(serverURL)

        try {
            // A parse failure, a missing key or a wrong type lands in the catch, which discards
            // rows already parsed and returns an empty list.
            val jsonData = JSONObject(d).getJSONArray(JSONKeyGroups)
            for (i in 0 until jsonData.length()) {
                val obj = jsonData.getJSONObject(i)
                val mName = obj.getString(JSONKeyCHName)
                val mGroup = obj.getString(JSONKeyCHGroup)
                result.add(Groups(mName,mGroup))
            }
        }
        catch(e : Exception){
            Log.e("LoadGroups", "Can`t stringify JSON "  + e.message)
            return mutableListOf()
        }

        return result
    }


    /**
     * @param allchannels -> full channels playlist
     * @param groups -> Groups list
     * @return List of Channels with group names (if group for channel was not found - "Без группы")
     */
    fun grouping(allchannels: List<ChannelItem>,
                         groups: List<Groups>): List<ChannelItem>{
        val result = mutableListOf<ChannelItem>()
        allchannels.forEach {
            // Channel names match case-insensitively, and the first matching entry wins.
            val current = groups.firstOrNull { g -> g.chName.equals ( it.chName , true) }

            // Channels with no matching entry get this fallback group label.
            var chGroup = "Без группы"
            if(current != null) chGroup = current.chGroup

            result.add(
                ChannelItem(it.chName,
                    it.chLogo,
                    chGroup,
                    it.chUserAgent,
                    it.chLink)
            )
        }

        // sortedBy is stable, so sorting by name and then by group orders by group with names
        // sorted inside each: (B,x),(A,y),(C,x) becomes (B,x),(C,x),(A,y).
        return result.sortedBy { it.chName  }.sortedBy { it.chGroup }
    }

    /**
     * Mutates the shared Plugin object, and its enabled flag is what the channel collectors filter
     * on.
     */
    fun updateItem(plugin: Plugin, enabled: Boolean) {
        plugin.enabled = enabled
    }

    /**
     * Attempts a TCP connection to port 53 of that address with a 1500 ms timeout; any
     * IOException, including a timeout, yields false.
     */
    fun pingTest() : Boolean{
        return try {
            val sock = Socket()
            val socketAddress = InetSocketAddress("8.8.8.8", 53)
            sock.connect(socketAddress, 1500)
            sock.close()
            true
        } catch (e: IOException) {
            false
        }
    }

    fun getPlugins(): MutableList<Plugin> {
        return pluginsList
    }


}
