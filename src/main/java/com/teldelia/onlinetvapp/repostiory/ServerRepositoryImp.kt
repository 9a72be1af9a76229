/*
 * Serves logo and group lists from the local database, first syncing each table from the API when
 * its row count differs from the server's count. Both methods follow the same path: check a
 * process-wide flag on OnlineTvApp, compare counts, replace the table's data, set the flag, then
 * read every row. Because coroutineScope waits for its async child, the returned Deferred is
 * already complete.
 */
package com.teldelia.onlinetvapp.repostiory

import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.api.ApiUtils
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.data.db.entity.GroupsList
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

@Suppress("DeferredIsResult")
class ServerRepositoryImp(private val otaDatabase: OTADatabase, private val api: ApiUtils) : ServerRepository{

    // The local cache is refreshed from the server at most once per app run, and only when the counts differ.
    override suspend fun getLogosAsync(): Deferred<List<LogoList>> = coroutineScope {
        async {
            if(!OnlineTvApp.isLogosUpdated) {
                if (otaDatabase.logosDao().getLogosCount() != api.getLogosCount()) {
                    // A null API response leaves the cached rows as they are.
                    api.getLogos()?.let { otaDatabase.logosDao().updateData(it.logos) }
                }
                // The flag is set even when counts matched or the fetch returned null, so no retry
                // happens until restart.
                OnlineTvApp.isLogosUpdated = true
            }
            otaDatabase.logosDao().getAll()
        }
    }

    override suspend fun getGroupsAsync(): Deferred<List<GroupsList>> = coroutineScope {
        async {
            if(!OnlineTvApp.isGroupsUpdated) {
                if (otaDatabase.groupsDao().getGroupsCount() != api.getGroupsCount()) {
                    api.getGroups()?.let { otaDatabase.groupsDao().updateData(it.result.groups) }
                }
                OnlineTvApp.isGroupsUpdated = true
            }
            otaDatabase.groupsDao().getAll()
        }
    }

}
