/*
 * Declares the Room database that holds all eight entity tables and exposes one DAO for each. Room
 * generates the implementation. Callers get a DAO from its getter and run queries through it.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.teldelia.onlinetvapp.data.db.entity.Blacklist
import com.teldelia.onlinetvapp.data.db.entity.ChannelsList
import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem
import com.teldelia.onlinetvapp.data.db.entity.GroupsList
import com.teldelia.onlinetvapp.data.db.entity.LogoList
import com.teldelia.onlinetvapp.data.db.entity.MyList
import com.teldelia.onlinetvapp.data.db.entity.Playlist
import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem

/**
 * autoMigrations is empty, so moving to schema version 6 from an older version depends on manual
 * Migration objects such as MIGRATION_5_6.
 */
@Database(
    entities = [MyList::class,
        FavouriteItem::class,
        GroupsList::class,
        ChannelsList::class,
        Blacklist::class,
        LogoList::class,
        Playlist::class,
        PlaylistItem::class],
    version = 6,
    autoMigrations = []
)
/**
 * Every abstract getter returns a Room-generated DAO that is bound to this database instance.
 */
abstract class OTADatabase : RoomDatabase() {
    abstract fun myListsDao(): MyListsDao
    abstract fun favouritesDao(): FavouriteListDao
    abstract fun groupsDao(): GroupsListDao
    abstract fun channelsDao(): ChannelsListDao
    abstract fun blackListDao(): BlackListDao
    abstract fun logosDao(): LogoListDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun playlistItemDao(): PlaylistItemDao
}
