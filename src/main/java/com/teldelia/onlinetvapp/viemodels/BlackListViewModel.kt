/*
 * Exposes the blacklist rows held by BlackListDao as LiveData and runs insert, update and delete
 * calls on background coroutines. The DAO is resolved lazily from the Kodein container found
 * through the given context. All writes share one SupervisorJob, whose children are cancelled when
 * the ViewModel is cleared.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.teldelia.onlinetvapp.data.db.BlackListDao
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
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

class BlackListViewModel(context: Context) : ViewModel(), KodeinAware, CoroutineScope {

    override val kodein: Kodein by closestKodein(context)

    override val kodeinContext: KodeinContext<Context> = kcontext(context)

    private val blackListDao: BlackListDao by instance()

    // set up coroutine
    private val job = SupervisorJob()
    /**
     * Each launch runs on the IO dispatcher as a child of the supervisor job, so one failing DAO
     * call does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

/**
 * Calls the DAO on every access instead of caching the result.
 */
val blacklistLiveData: LiveData<List<Blacklist>>
    get() = blackListDao.getAllLiveData()

fun deleteItem(item:Blacklist) {
    launch {
        blackListDao.delete(item)
    }
}

    fun updateItem(item:Blacklist) {
        launch {
            blackListDao.update(item)
        }
    }

    fun addItem(item: Blacklist) {
        launch {
            blackListDao.insert(item)
        }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancelChildren()
    }

}
