/*
 * Exposes saved lists from a DAO as LiveData and sends each insert, update, delete or bulk update
 * to the IO dispatcher without waiting for it. The view model is itself the coroutine scope, so
 * every launch below becomes a child of one shared job.
 */
package com.teldelia.onlinetvapp.viemodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.teldelia.onlinetvapp.data.db.MyListsDao
import com.teldelia.onlinetvapp.data.db.entity.MyList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext
import kotlin.coroutines.CoroutineContext

class MyListsViewModel(context: Context) : ViewModel(), KodeinAware, CoroutineScope {
    override val kodein by closestKodein(context)
    override val kodeinContext = kcontext(context)

    private val myListsDao: MyListsDao by instance()

    /**
     * As a supervisor, this job is not cancelled when one write fails, so later writes can still
     * run.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * The getter calls the DAO on every read instead of keeping one instance.
     */
    val myListLiveData: LiveData<List<MyList>>
        get() = myListsDao.getAllLiveData()

    fun updateItem(item: MyList) {
        launch {
            myListsDao.update(item)
        }
    }

    fun addItem(item: MyList) {
        launch {
            myListsDao.insert(item)
        }
    }

    fun deleteItem(item: MyList) {
        launch {
            myListsDao.delete(item)
        }
    }

    fun updateData(items: List<MyList>) {
        launch {
            myListsDao.updateData(items)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops pending writes but leaves the job itself active.
        job.cancelChildren()
    }
}
