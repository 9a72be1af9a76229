/*
 * Loads the last playlist, numbers its entries from 1, flags favourites against the database and
 * builds a group list from three fixed titles followed by the distinct channel groups. prepareList
 * posts that group list on groupsListLiveData. The selection methods then filter the items and
 * post them on playlistLiveData. They read playlistItems and groupItems, which stay empty until
 * prepareList's coroutine has assigned them. All coroutines run on the IO dispatcher under one
 * SupervisorJob.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teldelia.onlinetvapp.R
import com.teldelia.onlinetvapp.models.PlayableItem
import com.teldelia.onlinetvapp.repostiory.DbRepository
import com.teldelia.onlinetvapp.repostiory.PlaylistRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext
import kotlin.coroutines.CoroutineContext

class WatchListViewModel(private val context: Context) : ViewModel(), KodeinAware, CoroutineScope {

    override val kodein: Kodein by closestKodein(context)
    override val kodeinContext = kcontext(context)
    private val playlistRepository: PlaylistRepositoryImpl by instance()
    private val dbRepository: DbRepository by instance()

    /**
     * The getter runs at each launch, after job below has been set; SupervisorJob keeps one failed
     * launch from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private val job = SupervisorJob()

    var currentPlayingStream: PlayableItem? = null
    var playlistItems = emptyList<PlayableItem>()
    private var groupItems = emptyList<String>()
    val groupsListLiveData = MutableLiveData<List<String>>()
    val playlistLiveData = MutableLiveData<List<PlayableItem>>()

    fun prepareList() {
        launch {
            // Numbering is index + 1, so the first playlist entry gets 1.
            playlistItems =
                playlistRepository.getLastPlaylistItemsAsync().await()
                    .mapIndexed { index, playlistItem -> PlayableItem(index + 1, playlistItem, false) }
            val favList = dbRepository.getFavouritesAsync().await()
            groupItems = mutableListOf(
                this@WatchListViewModel.context.getString(R.string.group_title_All),
                this@WatchListViewModel.context.getString(R.string.group_title_Favourites),
                this@WatchListViewModel.context.getString(R.string.group_title_history)
            ).also { list ->
                list.addAll(
                    playlistItems.mapNotNull { it.playlistItem.chGroup }
                        .distinct()
                )
            }
            //check for items in favourites
            playlistItems.forEach { item ->
                val playlistItem = item.playlistItem
                // A favourite matches only when both name and provider are equal; the flag is set
                // on the item objects that the favourites filters later read.
                playlistItem.isInFav = favList.any { it.ch_name == playlistItem.chName && it.ch_provider == playlistItem.chProvider }
            }
            groupsListLiveData.postValue(groupItems)
        }
    }

    /**
     * distinct uses PlayableItem equality, dropping repeated entries while keeping first
     * occurrences in order.
     */
    fun getHistory(items: List<PlayableItem>) {
        launch {
            playlistLiveData.postValue(items.distinct())
        }
    }

    /**
     * Indexes follow groupItems order: 0 posts all items, 1 favourites, and any other index
     * compares chGroup with groupItems[index], so index 3 selects the first distinct group; an
     * index at or past groupItems.size throws IndexOutOfBoundsException.
     */
    fun getGroupedChannels(index: Int) {

        when (index) {
            /** All channels*/
            0 -> {
                playlistLiveData.postValue(playlistItems)
            }
            /** Favourites channels*/
            1 -> {
                playlistLiveData.postValue(playlistItems.filter { it.playlistItem.isInFav })
            }
            else -> {
                playlistLiveData.postValue(playlistItems.filter {
                    it.playlistItem.chGroup == groupItems[index]
                })
            }
        }
    }

    /**
     * Titles are resolved from resources on each call; any other string, including the history
     * title, is matched against chGroup.
     */
    fun getChannels(group: String) {
        launch {
            when (group) {
                context.getString(R.string.group_title_All) -> playlistLiveData.postValue(
                    playlistItems
                )
                context.getString(R.string.group_title_Favourites) -> playlistLiveData.postValue(
                    playlistItems.filter { it.playlistItem.isInFav })
                else -> playlistLiveData.postValue(playlistItems.filter { it.playlistItem.chGroup == group })
            }
        }
    }

    fun updateFavStatus(item: PlayableItem) {
        launch {
            playlistRepository.updateFavourites(item.playlistItem)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job stops any running load, history or favourite update.
        job.cancel()
    }

}
