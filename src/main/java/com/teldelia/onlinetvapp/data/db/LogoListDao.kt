/*
 * Room DAO for the logolist table that counts, reads, observes and wholesale replaces the stored
 * logos.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.teldelia.onlinetvapp.data.db.entity.LogoList

@Dao
abstract class LogoListDao : BaseDao<LogoList?> {
    /**
     * Returns 0 when no logos are stored, without loading the rows.
     */
    @Query("SELECT COUNT(*) FROM logolist")
    abstract fun getLogosCount(): Int

    @Query("SELECT * FROM logolist")
    abstract fun getAll(): List<LogoList>

    @Query("DELETE FROM logolist")
    abstract fun deleteAll()

    @Transaction
    open fun updateData(logos: List<LogoList>) {
        // Deleting before inserting inside the @Transaction swaps the full set atomically, and a
        // failure leaves the old logos in place.
        deleteAll()
        insertAll(logos)
    }

    @Query("SELECT * FROM logolist")
    abstract fun getAllLiveData(): LiveData<MutableList<LogoList?>?>
}
