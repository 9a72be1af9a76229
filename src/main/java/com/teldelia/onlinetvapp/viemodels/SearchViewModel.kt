/*
 * Runs channel searches off the main thread and publishes the results through LiveData, flagging
 * each result whose name and provider already appear in the favourites or blacklist tables.
 * getItems fetches from the API, checks every result against both DAOs, then posts the list.
 * addToBl and addToFav each insert one row on the same scope. All work shares one SupervisorJob,
 * so one failing launch does not cancel the others.
 */
package com.teldelia.onlinetvapp.viemodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldelia.onlinetvapp.api.ApiUtils
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.models.SearchItem
import com.teldelia.onlinetvapp.models.SearchItemsList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import kotlin.coroutines.CoroutineContext

class SearchViewModel(app: Application) : AndroidViewModel(app), KodeinAware, CoroutineScope {
    override val kodein: Kodein by closestKodein(app.baseContext)

    private val job = SupervisorJob()

    /**
     * Read on each launch, so every coroutine here runs on the IO dispatcher; that is why results
     * go out with postValue rather than setValue.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private val otaDatabase: OTADatabase by instance()

    /**
     * Reading otaDatabase here resolves the lazy injection while the view model is being built, so
     * the container must already hold the database.
     */
    private val blDao = otaDatabase.blackListDao()

    private val favDao = otaDatabase.favouritesDao()

    private val listItemsMutableLiveData = MutableLiveData<SearchItemsList>()

    private val api: ApiUtils by instance("api")

    fun getItems(query: String){
        launch {
            // A null response posts nothing, so observers keep the previous list.
            val items = api.channelSearch(query) ?: return@launch
            // Mark each result that is already in favourites or blacklist
            items.channels.forEach { searchItem->
                val favList = favDao.getAll()
                // Name and provider are both compared ignoring case, so "News" from "abc" matches
                // "NEWS" from "ABC".
                if(favList.any {fav->
                        fav.ch_name.equals(searchItem.name, true) &&
                            fav.ch_provider.equals(searchItem.provider, true)
                    }){
                    searchItem.inFav = true
                }

                val bl = blDao.getAll()
                if(bl.any {b->
                        b.ch_name.equals(searchItem.name, true) &&
                            b.provider_name.equals(searchItem.provider, true)
                    }){
                    searchItem.inBl = true
                }
            }
            listItemsMutableLiveData.postValue(items)
        }
    }

    fun getItemsLiveData(): LiveData<SearchItemsList> = listItemsMutableLiveData

    fun addToBl(item: SearchItem){
        launch {
            blDao.insert(Blacklist(
                null,
                true,
                item.name,
                item.provider
            ))
        }
    }

    fun addToFav(item: SearchItem){
        launch {
            favDao.insert(FavouriteItem(
                null,
                item.name,
                item.provider,
                item.logo,
                true
            ))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only the children are cancelled; the SupervisorJob itself stays active.
        job.cancelChildren()
    }
}
