/*
 * Generic Room DAO contract that each entity DAO extends to get single and bulk insert, and update
 * and delete matched by primary key.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

@Dao
interface BaseDao<T> {
    /**
     * Returns the SQLite rowid of the inserted row.
     */
    @Insert
    abstract fun insert(entity: T): Long

    @Insert
    abstract fun insertAll(entity: List<T>)

    @Update
    abstract fun update(entity: T)

    @Delete
    abstract fun delete(entity: T)
}
