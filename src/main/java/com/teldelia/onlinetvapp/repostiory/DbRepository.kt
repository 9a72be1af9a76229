/*
 * Wraps the blacklist and favourites DAOs so that each read or delete comes back as a Deferred.
 * Every method starts one async child inside coroutineScope, which suspends until that child
 * finishes. So the Deferred returned is already complete, and a DAO failure is thrown from the
 * call itself.
 */
package com.teldelia.onlinetvapp.repostiory

import com.teldelia.onlinetvapp.data.db.BlackListDao
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class DbRepository(
    private val blackListDao: BlackListDao,
    private val favouriteListDao: FavouriteListDao
) {


    suspend fun getFavouritesAsync(): Deferred<List<FavouriteItem>> = coroutineScope {
        async { favouriteListDao.getAll() }
    }

    suspend fun getBlacklistAsync(): Deferred<List<Blacklist>> = coroutineScope {
        async { blackListDao.getAll() }

    }


    /**
     * Passes name and provider in that order, the same pair getFavouritesItemAsync uses to look an
     * item up.
     */
    suspend fun delteFavoriteWithProp(name: String, provider: String): Deferred<Unit> = coroutineScope {
        async {
            favouriteListDao.deleteItemWithProp(
                name, provider
            )
        }
    }


    /**
     * The Deferred can hold null, so callers must handle the case where no item matches.
     */
    suspend fun getFavouritesItemAsync(name: String, provider: String): Deferred<FavouriteItem?> =
        coroutineScope {
            async { favouriteListDao.getItem(name, provider) }

        }

    suspend fun deleteBlacklistItem(item: Blacklist): Deferred<Unit> = coroutineScope {
        async {
            blackListDao.delete(item)
        }
    }

    suspend fun deleteFavouritesItem(item: FavouriteItem): Deferred<Unit> = coroutineScope {
        async { favouriteListDao.delete(item) }

    }

}
