/*
 * Exposes favourite items from FavouriteListDao as LiveData and deletes items on background
 * coroutines. The DAO comes lazily from the Kodein container reached through the given context,
 * and every launched delete is a child of one SupervisorJob.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

class FavouritesViewModel(context: Context) : ViewModel(), KodeinAware, CoroutineScope {
    override val kodein: Kodein by closestKodein(context)

    override val kodeinContext: KodeinContext<Context> = kcontext(context)

    private val favouriteListDao: FavouriteListDao by instance()

    // set up coroutine
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

/**
 * Calls the DAO again on every access rather than holding one LiveData.
 */
val favouritesLideData: LiveData<List<FavouriteItem>>
    get() = favouriteListDao.getAllLiveData()

    fun deleteItem(item:FavouriteItem) {
        launch {
            favouriteListDao.delete(item)
        }
    }

    /**
     * The getter rebuilds the context around the same job each time, so this cancels that job's
     * running deletes while leaving the job usable for later launches.
     */
    fun cancelJobs(){
        coroutineContext.cancelChildren()
    }

    override fun onCleared() {
        cancelJobs()
        super.onCleared()
    }
}
