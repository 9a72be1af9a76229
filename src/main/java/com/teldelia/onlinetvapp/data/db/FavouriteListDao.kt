/*
 * Room DAO for the favourites table, with reads, a lookup by channel name and provider, and
 * deletes. The lookup and the deletes that match on that pair apply the same matching rules.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem

@Dao
abstract class FavouriteListDao : BaseDao<FavouriteItem?> {
    @Query("SELECT * FROM favourites")
    abstract suspend fun getAll(): List<FavouriteItem>

    @Query("SELECT * FROM favourites")
    abstract fun getAllLiveData(): LiveData<List<FavouriteItem>>

    /**
     * SQL '=' never matches NULL, so a null name or provider, or a stored null provider, makes
     * this return null.
     */
    @Query("SELECT * FROM favourites WHERE ch_name=:name AND ch_provider = :provider")
    abstract suspend fun getItem(name: String?, provider: String?): FavouriteItem?

    @Query("DELETE FROM favourites")
    abstract fun deleteAll()

    /**
     * Removes every row matching the name/provider pair, and follows the same NULL rule as
     * getItem.
     */
    @Query("DELETE FROM favourites WHERE ch_name=:name AND ch_provider = :provider")
    abstract fun deleteItemWithProp(name: String?, provider: String?)
}
