/*
 * Upgrades the schema from version 5 to 6 by creating the playlists and playlist_item tables, plus
 * an index on the item table's foreign key. Existing tables are not changed. This SQL has to match
 * the schema Room derives from the Playlist and PlaylistItem entities, or Room's schema check
 * fails when the database opens.
 */
package com.teldelia.onlinetvapp.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_5_6: Migration = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isLOR` INTEGER NOT NULL, `listPlugins` TEXT NOT NULL, `listCreationDate` TEXT NOT NULL, `listItemsCount` INTEGER NOT NULL, `withAgent` INTEGER NOT NULL, `withVLC` INTEGER NOT NULL)"
        )

        // ON DELETE CASCADE removes a playlist's items together with the playlist.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `playlist_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `playlistId` INTEGER NOT NULL, `channel_name` TEXT NOT NULL, `channel_logo` TEXT, `channel_group` TEXT, `channel_ua` TEXT, `channel_link` TEXT NOT NULL, FOREIGN KEY(`playlistId`) REFERENCES `playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // The index keeps lookups and cascade deletes by playlistId from scanning the whole item
        // table.
        database.execSQL("CREATE  INDEX `index_playlist_item_playlistId` ON `playlist_item` (`playlistId`)")
    }
}
