/*
 * Room DAO for the groups table, with ordered reads, LiveData observation, a row count, and
 * transactional replacement of all groups.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.teldelia.onlinetvapp.data.db.entity.GroupsList

@Dao
abstract class GroupsListDao : BaseDao<GroupsList?> {
    /**
     * Sorted by id, whereas getAllLiveData has no ORDER BY, so its order is not guaranteed.
     */
    @Query("SELECT * FROM groups ORDER BY id ASC")
    abstract fun getAll(): List<GroupsList>

    @Query("DELETE FROM groups")
    abstract fun deleteAll()

    @Transaction
    open fun updateData(groups: List<GroupsList>) {
        deleteAll()
        insertAll(groups)
    }

    @Query("SELECT * FROM groups")
    abstract fun getAllLiveData(): LiveData<MutableList<GroupsList?>?>

    /**
     * Returns 0 when the table is empty, so callers can check without loading any rows.
     */
    @Query("SELECT COUNT(*) FROM groups")
    abstract fun getGroupsCount(): Int
}
