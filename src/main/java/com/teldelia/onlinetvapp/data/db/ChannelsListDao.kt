/*
 * Room DAO for the channels table that reads all channels, clears them, or selects the channels
 * whose group matches a pattern.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.room.Dao
import androidx.room.Query
import com.teldelia.onlinetvapp.data.db.entity.ChannelsList

@Dao
abstract class ChannelsListDao : BaseDao<ChannelsList?> {
    @Query("SELECT * FROM channels")
    abstract fun getAll(): MutableList<ChannelsList?>

    @Query("DELETE FROM channels")
    abstract fun deleteAll()

    /**
     * GLOB is case-sensitive and takes * and ? wildcards; a null group, or a row whose ch_group is
     * null, matches nothing.
     */
    @Query("SELECT * FROM channels WHERE ch_group GLOB :group")
    abstract fun getGroupedChannels(group: String?): MutableList<ChannelsList>

    @Query("SELECT * FROM channels")
    abstract fun testJoin(): MutableList<ChannelsList>
}
