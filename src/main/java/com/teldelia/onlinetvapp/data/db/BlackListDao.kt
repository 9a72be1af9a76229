/*
 * Room DAO for the blacklist table that reads entries as a one-shot list or as LiveData, and can
 * replace the whole table at once.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.teldelia.onlinetvapp.data.db.entity.Blacklist

@Dao
abstract class BlackListDao : BaseDao<Blacklist?> {
    @Query("SELECT * FROM blacklist")
    abstract fun getAll(): List<Blacklist>

    @Query("SELECT * FROM blacklist")
    abstract fun getAllLiveData(): LiveData<List<Blacklist>>

    @Query("DELETE FROM blacklist")
    abstract fun deleteAll()

    @Transaction
    open fun updateData(lists: MutableList<Blacklist?>) {
        // Delete and insert run in one transaction, so a failure in insertAll also rolls back the
        // delete.
        deleteAll()
        insertAll(lists)
    }
}
