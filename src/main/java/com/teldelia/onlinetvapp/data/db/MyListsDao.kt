/*
 * Room DAO for the mylist table that reads lists once or as LiveData, and replaces all of them in
 * one transaction.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.teldelia.onlinetvapp.data.db.entity.MyList

@Dao
abstract class MyListsDao : BaseDao<MyList?> {
    @Query("SELECT * FROM mylist")
    abstract fun getAll(): List<MyList>

    @Query("SELECT * FROM mylist")
    abstract fun getAllLiveData(): LiveData<List<MyList>>

    @Query("DELETE FROM mylist")
    abstract fun deleteAll()

    @Transaction
    open fun updateData(lists: List<MyList>) {
        // Clearing first means the table holds exactly the given lists afterwards, and the
        // transaction rolls back both steps if either fails.
        deleteAll()
        insertAll(lists)
    }
}
