/*
 * Builds playlists from the channels of enabled plugins and saves them through the playlist
 * repository before writing them to storage. Its coroutines run on the IO dispatcher under one
 * supervisor job. An init coroutine loads the blacklist and the user-agent and VLC flags;
 * generateList waits for it, then fetches the groups and logos and caches them. Channels are then
 * filtered against the blacklist, given groups and sorted, as either a general or a favourites
 * playlist. The working LiveData is true while a generateList coroutine runs.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.data.db.entity.GroupsList
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem
import com.teldelia.onlinetvapp.dummy.FileUtils
import com.teldelia.onlinetvapp.models.Plugin
import com.teldelia.onlinetvapp.plugins.IPlugin
import com.teldelia.onlinetvapp.repostiory.DbRepository
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import com.teldelia.onlinetvapp.repostiory.ServerRepository

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class PluginsViewModel(context: Context) : ViewModel(), KodeinAware, CoroutineScope {
	override val kodein by closestKodein(context)
	override val kodeinContext: KodeinContext<*> = kcontext(context)

	/**
	 * A supervisor job lets one failing child coroutine fail without cancelling its siblings or
	 * the scope.
	 */
	private val job = SupervisorJob()
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.IO + job

	private val playlistRepositoryImpl by instance<PlaylistRepositoryImpl>()
	private val serverRepository by instance<ServerRepository>()
	private val dbRepository by instance<DbRepository>()

	/**
	 * Read once on first use, so later changes to this preference are not seen by this instance.
	 */
	private val withLOR by lazy { OnlineTvApp.appPref.getBoolean("settings_LOR_playlist", false) }

	val working = MutableLiveData<Boolean>()

	private var groupsItems: List<GroupsList> = listOf()
	private var logosItems: List<LogoList> = listOf()
	private var blackListItems: List<Blacklist> = listOf()
	private var favouriteItems: List<FavouriteItem> = listOf()

	private var withAgent = true
	private var withVLC = false
	/**
	 * generateList joins this job so that the blacklist and both flags are loaded before any list
	 * is built.
	 */
	private val settingsRead: Job

	init {
		settingsRead = launch {
			blackListItems = dbRepository.getBlacklistAsync().await()
			withAgent = OnlineTvApp.appPref.getBoolean("settings_user_agent", true)
			withVLC = OnlineTvApp.appPref.getBoolean("settings_vlc_playlist", false)
		}
	}

	fun generateList(pluginsList: List<Plugin>, isFav: Boolean = false) {
		launch {
			settingsRead.join()
			working.postValue(true)
			try {
				// Each list is fetched only while its cache is empty, so an empty server answer is
				// fetched again on the next call and no playlist is built this time.
				if (groupsItems.isEmpty()) groupsItems = serverRepository.getGroupsAsync().await()
				if (logosItems.isEmpty()) logosItems = serverRepository.getLogosAsync().await()

				when {
					!isFav -> if (groupsItems.isNotEmpty() && logosItems.isNotEmpty()) createPlaylist(pluginsList, groupsItems, logosItems)
					isFav -> if (groupsItems.isNotEmpty() && logosItems.isNotEmpty()) createFavPlaylist(pluginsList, groupsItems, logosItems)
				}
			} catch (e: Exception) {
				e.message?.let { Log.e("GenerateList", it) }
			} finally {
				working.postValue(false)
			}
		}
	}

	/**
	 * Keeps duplicates. A plugin whose lookup or GetChannels throws is logged and skipped, and the
	 * other plugins still add their channels.
	 */
	private fun allChannels(pluginsList: List<Plugin>, logosItems: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
		val allchannels = mutableListOf<PlaylistItem>()

		pluginsList.filter { it.enabled }.forEach {
			try {
				// plugins are bound as factories taking the plugin name
				val enabledPlugin: IPlugin by kodein.instance<String, IPlugin>(arg = it.name)
				allchannels.addAll(enabledPlugin.GetChannels(logosItems, isLOR))
			} catch (e: Exception) {
				e.message?.let { message -> Log.e("AllChannels", message) }
			}
		}
		return allchannels
	}

	private fun allChannelsWithOutDuplicate(pluginsList: List<Plugin>, logosItems: List<LogoList>, isLOR: Boolean): List<PlaylistItem> {
		// The set drops items that are equal as PlaylistItem values, keeping the first one in
		// plugin order.
		val allchannels = mutableSetOf<PlaylistItem>()

		pluginsList.filter { it.enabled }.forEach {
			try {
				val enabledPlugin: IPlugin by kodein.instance<String, IPlugin>(arg = it.name)
				allchannels.addAll(enabledPlugin.GetChannels(logosItems, isLOR))
			} catch (e: Exception) {
				e.message?.let { message -> Log.e("AllChannels", message) }
			}
		}
		return allchannels.toList()
	}


	/**
	 * The LOR setting shapes the channel lookup here, but the saved favourites playlist is always
	 * marked without it.
	 */
	private suspend fun createFavPlaylist(pluginsList: List<Plugin>, groupsItems: List<GroupsList>, logosItems: List<LogoList>) {
		coroutineScope {
			favouriteItems = dbRepository.getFavouritesAsync().await()
			// Favourites of several user lists all name the MyLists plugin, which is asked once.
			val grouped = groupingAndExcluding(allChannels(pluginsList.distinctBy { it.name }, logosItems, withLOR), groupsItems)
			// Favourites match on exact, case-sensitive name and provider, unlike the
			// case-insensitive blacklist check.
			val playlist = grouped.filter { item -> favouriteItems.any { it.ch_name == item.chName && it.ch_provider == item.chProvider } }
			val allchannels = mutableListOf<PlaylistItem>()
			grouped.forEach { item ->
				if (favouriteItems.any { it.ch_name == item.chName && it.ch_provider == item.chProvider }) allchannels.add(item)
			}
			writePlaylistToDisk(listOf("Favourites"), playlist, false)
		}
	}

	private fun createPlaylist(pluginsList: List<Plugin>, groupsItems: List<GroupsList>, logosItems: List<LogoList>) {
		try {
			val playlist = groupingAndExcluding(
					if (OnlineTvApp.appPref.getBoolean("settings_full_list", false)) allChannels(pluginsList, logosItems, withLOR)
					else allChannelsWithOutDuplicate(pluginsList, logosItems, withLOR), groupsItems)
			// The playlist is named after the titles of the enabled plugins, in their given order.
			val listname = pluginsList.filter { it.enabled }.map { plugin -> plugin.title }
			writePlaylistToDisk(listname, playlist, withLOR)
		} catch (e: Exception) {
			e.message?.let { Log.e("CreatePlaylist", it) }

		}

	}

	private fun writePlaylistToDisk(listPlugins: List<String>, chCollection: List<PlaylistItem>, withLor: Boolean) {
		// Runs on the calling coroutine's thread. The file write is a separate child coroutine, so
		// working may turn false before the file is written.
		val playlistId = playlistRepositoryImpl.createDbPlaylist(listPlugins, chCollection, withLor, withAgent, withVLC)
		launch {
			FileUtils().witeToStorage(playlistRepositoryImpl, playlistId)
		}
	}

	private fun groupingAndExcluding(allchannels: List<PlaylistItem>, groups: List<GroupsList>): List<PlaylistItem> {
		val playlistList = mutableListOf<PlaylistItem>()
		allchannels.forEach { item ->
			if (blackListItems.find { it.ch_name.equals(item.chName, true) && it.provider_name.equals(item.chProvider, true) } == null) {
				playlistList.add(PlaylistItem(
						null,
						null,
						chName = item.chName,
						chLogo = item.chLogo,
						chGroup = if (item.chGroup.isNullOrEmpty()) {
							// A channel with no group takes the group of the first entry with its
							// name, ignoring case, or else the fixed fallback label.
							groups.find { it.chName.equals(item.chName, true) }?.chGroup ?: "Без группы"
						} else item.chGroup!!,
						chLink = item.chLink,
						chUserAgent = item.chUserAgent,
						chProvider = item.chProvider
				))
			}
		}

		// Both sorts are stable, so the result is ordered by group and then by name. For example,
		// (B,g1), (A,g2), (A,g1) becomes (A,g1), (B,g1), (A,g2).
		return playlistList.sortedBy { it.chName }.sortedBy { it.chGroup }
	}

	/**
	 * Cancels only the children and leaves the job active, so the scope can still launch new work.
	 */
	fun cancelJobs() = coroutineContext.cancelChildren()
	override fun onCleared() {
		super.onCleared()
		cancelJobs()

	}

}
