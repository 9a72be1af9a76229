/*
 * Declares suspend calls that return Deferred lists of logos and groups, which the caller awaits.
 */
package com.teldelia.onlinetvapp.repostiory

import com.teldelia.onlinetvapp.data.db.entity.GroupsList
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import kotlinx.coroutines.Deferred

interface ServerRepository {
    suspend fun getLogosAsync(): Deferred<List<LogoList>>
    suspend fun getGroupsAsync(): Deferred<List<GroupsList>>
}
