/*
 * Defines the SQLite schema behind the app's blacklist, channel, favourite, logo, group, user-list
 * and playlist tables, and hands out one lazily built DAO per table group. createOpenHelper wires
 * a RoomOpenHelper whose delegate creates the tables on first open, drops them on destructive
 * migration, enables foreign keys on every open and checks the live schema against the expected
 * one. createInvalidationTracker registers all eight tables so query observers learn about writes.
 * clearAllTables empties every table in one transaction and then compacts the file, and it must
 * run off the main thread. The DAO getters share `this` as their lock and pass this database to
 * each DAO they build.
 */
package com.teldelia.onlinetvapp.data.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; each DAO field below starts null and its getter fills it at most once.
 */
@SuppressWarnings("unchecked")
public final class OTADatabase_Impl extends OTADatabase {
  /**
   * Volatile so the unlocked first null check in blackListDao sees an instance that another thread
   * published inside the synchronized block.
   */
  private volatile BlackListDao _blackListDao;

  /**
   * Same lazily filled volatile pattern as _blackListDao, read and written only by channelsDao.
   */
  private volatile ChannelsListDao _channelsListDao;

  private volatile FavouriteListDao _favouriteListDao;

  private volatile LogoListDao _logoListDao;

  private volatile GroupsListDao _groupsListDao;

  private volatile MyListsDao _myListsDao;

  /**
   * Filled by playlistDao; playlist rows own playlist_item rows through the cascading foreign key
   * declared below.
   */
  private volatile PlaylistDao _playlistDao;

  private volatile PlaylistItemDao _playlistItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(8) sets schema version 8. The first string after the delegate must match the
    // identity hash that createAllTables writes into room_master_table, and the second is accepted
    // as an alternative stored value, so the schema SQL and both hashes must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses an AUTOINCREMENT integer id, so SQLite never reuses the id of a deleted
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_enabled` INTEGER NOT NULL, `ch_name` TEXT NOT NULL, `provider_name` TEXT NOT NULL)");
        // The unique index makes a second blacklist row with the same ch_name and provider_name
        // pair a constraint violation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_blacklist_ch_name_provider_name` ON `blacklist` (`ch_name`, `provider_name`)");
        // channelslist has no unique index, so the same channel name may be stored any number of
        // times.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channelslist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ch_name` TEXT NOT NULL, `ch_group` TEXT, `ch_logo` TEXT, `ch_stream` TEXT, `ch_provider` TEXT, `ch_ua` TEXT, `ch_infav` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favouriteslist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ch_name` TEXT NOT NULL, `ch_provider` TEXT, `ch_logo` TEXT, `ch_infav` INTEGER NOT NULL)");
        // ch_provider is nullable, and SQLite treats NULLs as distinct in a unique index, so two
        // rows ("News", NULL) and ("News", NULL) are both accepted while two rows ("News", "P1")
        // are not.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favouriteslist_ch_name_ch_provider` ON `favouriteslist` (`ch_name`, `ch_provider`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logoslist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `logo_name` TEXT NOT NULL, `logo_link` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupslist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ch_name` TEXT NOT NULL, `ch_group` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mylists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_enabled` INTEGER NOT NULL, `list_name` TEXT NOT NULL, `list_link` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isLOR` INTEGER NOT NULL, `listPlugins` TEXT NOT NULL, `listCreationDate` TEXT NOT NULL, `listItemsCount` INTEGER NOT NULL, `withAgent` INTEGER NOT NULL, `withVLC` INTEGER NOT NULL)");
        // ON DELETE CASCADE means deleting playlist 3 also deletes every item whose playlistId is
        // 3, but only while foreign_keys is ON, which onOpen sets. playlistId is nullable, so an
        // item with a NULL playlistId belongs to no playlist and is never checked.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `playlistId` INTEGER, `channel_name` TEXT NOT NULL, `channel_logo` TEXT, `channel_group` TEXT, `channel_ua` TEXT, `channel_link` TEXT, `channel_provider` TEXT, `channel_inFav` INTEGER NOT NULL, FOREIGN KEY(`playlistId`) REFERENCES `playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A non-unique index on the child column, letting lookups by playlist and the cascade find
        // items without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_item_playlistId` ON `playlist_item` (`playlistId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one identity row, so recreating tables
        // overwrites the old hash rather than adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29d1174e5110d1ebd656450859ab5d63')");
      }

      // Used for destructive migration; it removes every table and then tells each registered
      // callback that data was discarded.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `channelslist`");
        _db.execSQL("DROP TABLE IF EXISTS `favouriteslist`");
        _db.execSQL("DROP TABLE IF EXISTS `logoslist`");
        _db.execSQL("DROP TABLE IF EXISTS `groupslist`");
        _db.execSQL("DROP TABLE IF EXISTS `mylists`");
        _db.execSQL("DROP TABLE IF EXISTS `playlists`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_item`");
        // The callback list may be absent when none were registered, hence the null check before
        // iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only when the database file is first created, after createAllTables, and only
      // forwards to the registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first so that transactions begun through this class and the
        // invalidation tracker act on this connection.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off per connection by default, so it is switched
        // on at every open; without it the playlist_item cascade and reference checks do nothing.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection before user callbacks run, so writes
        // they make can be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations alter tables, so stale triggers
      // cannot fire during the migration.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the live one with TableInfo.read and
      // compares them in the same order as createAllTables. The first mismatch returns a failed
      // result, so tables after it are not checked in that pass.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's capacity matches the table's column count, four here.
        final HashMap<String, TableInfo.Column> _columnsBlacklist = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type affinity, NOT NULL flag, primary key position (1 for the
        // first key column, 0 for none), default value and origin. id has notNull false because
        // the CREATE statement declares it as INTEGER PRIMARY KEY without NOT NULL.
        _columnsBlacklist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlacklist.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlacklist.put("ch_name", new TableInfo.Column("ch_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlacklist.put("provider_name", new TableInfo.Column("provider_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign-key set means the live blacklist table must declare no foreign keys to
        // match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlacklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlacklist = new HashSet<TableInfo.Index>(1);
        // The index name, the unique flag and the column order must equal the CREATE INDEX
        // statement, or validation fails.
        _indicesBlacklist.add(new TableInfo.Index("index_blacklist_ch_name_provider_name", true, Arrays.asList("ch_name", "provider_name")));
        final TableInfo _infoBlacklist = new TableInfo("blacklist", _columnsBlacklist, _foreignKeysBlacklist, _indicesBlacklist);
        final TableInfo _existingBlacklist = TableInfo.read(_db, "blacklist");
        // A table missing from the file reads back with no columns, so it fails this comparison
        // too.
        if (! _infoBlacklist.equals(_existingBlacklist)) {
          // The message names the table and its entity class and prints both schemas, which makes
          // a drifted column easy to spot.
          return new RoomOpenHelper.ValidationResult(false, "blacklist(com.teldelia.onlinetvapp.data.db.entity.Blacklist).\n"
                  + " Expected:\n" + _infoBlacklist + "\n"
                  + " Found:\n" + _existingBlacklist);
        }
        // Eight columns, of which only id-free ch_name and ch_infav are NOT NULL, matching the
        // channelslist CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChannelslist = new HashMap<String, TableInfo.Column>(8);
        _columnsChannelslist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_name", new TableInfo.Column("ch_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_group", new TableInfo.Column("ch_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_logo", new TableInfo.Column("ch_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_stream", new TableInfo.Column("ch_stream", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_provider", new TableInfo.Column("ch_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_ua", new TableInfo.Column("ch_ua", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelslist.put("ch_infav", new TableInfo.Column("ch_infav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelslist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelslist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelslist = new TableInfo("channelslist", _columnsChannelslist, _foreignKeysChannelslist, _indicesChannelslist);
        final TableInfo _existingChannelslist = TableInfo.read(_db, "channelslist");
        if (! _infoChannelslist.equals(_existingChannelslist)) {
          return new RoomOpenHelper.ValidationResult(false, "channelslist(com.teldelia.onlinetvapp.data.db.entity.ChannelsList).\n"
                  + " Expected:\n" + _infoChannelslist + "\n"
                  + " Found:\n" + _existingChannelslist);
        }
        // Favourites are checked with their unique (ch_name, ch_provider) index included.
        final HashMap<String, TableInfo.Column> _columnsFavouriteslist = new HashMap<String, TableInfo.Column>(5);
        _columnsFavouriteslist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteslist.put("ch_name", new TableInfo.Column("ch_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteslist.put("ch_provider", new TableInfo.Column("ch_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteslist.put("ch_logo", new TableInfo.Column("ch_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavouriteslist.put("ch_infav", new TableInfo.Column("ch_infav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteslist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteslist = new HashSet<TableInfo.Index>(1);
        _indicesFavouriteslist.add(new TableInfo.Index("index_favouriteslist_ch_name_ch_provider", true, Arrays.asList("ch_name", "ch_provider")));
        final TableInfo _infoFavouriteslist = new TableInfo("favouriteslist", _columnsFavouriteslist, _foreignKeysFavouriteslist, _indicesFavouriteslist);
        final TableInfo _existingFavouriteslist = TableInfo.read(_db, "favouriteslist");
        if (! _infoFavouriteslist.equals(_existingFavouriteslist)) {
          return new RoomOpenHelper.ValidationResult(false, "favouriteslist(com.teldelia.onlinetvapp.data.db.entity.FavouriteItem).\n"
                  + " Expected:\n" + _infoFavouriteslist + "\n"
                  + " Found:\n" + _existingFavouriteslist);
        }
        // Logos carry only a required name and an optional link, with no indices.
        final HashMap<String, TableInfo.Column> _columnsLogoslist = new HashMap<String, TableInfo.Column>(3);
        _columnsLogoslist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogoslist.put("logo_name", new TableInfo.Column("logo_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogoslist.put("logo_link", new TableInfo.Column("logo_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogoslist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogoslist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogoslist = new TableInfo("logoslist", _columnsLogoslist, _foreignKeysLogoslist, _indicesLogoslist);
        final TableInfo _existingLogoslist = TableInfo.read(_db, "logoslist");
        if (! _infoLogoslist.equals(_existingLogoslist)) {
          return new RoomOpenHelper.ValidationResult(false, "logoslist(com.teldelia.onlinetvapp.data.db.entity.LogoList).\n"
                  + " Expected:\n" + _infoLogoslist + "\n"
                  + " Found:\n" + _existingLogoslist);
        }
        final HashMap<String, TableInfo.Column> _columnsGroupslist = new HashMap<String, TableInfo.Column>(3);
        _columnsGroupslist.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupslist.put("ch_name", new TableInfo.Column("ch_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupslist.put("ch_group", new TableInfo.Column("ch_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupslist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupslist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupslist = new TableInfo("groupslist", _columnsGroupslist, _foreignKeysGroupslist, _indicesGroupslist);
        final TableInfo _existingGroupslist = TableInfo.read(_db, "groupslist");
        if (! _infoGroupslist.equals(_existingGroupslist)) {
          return new RoomOpenHelper.ValidationResult(false, "groupslist(com.teldelia.onlinetvapp.data.db.entity.GroupsList).\n"
                  + " Expected:\n" + _infoGroupslist + "\n"
                  + " Found:\n" + _existingGroupslist);
        }
        // mylists requires is_enabled, list_name and list_link; only id may be null.
        final HashMap<String, TableInfo.Column> _columnsMylists = new HashMap<String, TableInfo.Column>(4);
        _columnsMylists.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMylists.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMylists.put("list_name", new TableInfo.Column("list_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMylists.put("list_link", new TableInfo.Column("list_link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMylists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMylists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMylists = new TableInfo("mylists", _columnsMylists, _foreignKeysMylists, _indicesMylists);
        final TableInfo _existingMylists = TableInfo.read(_db, "mylists");
        if (! _infoMylists.equals(_existingMylists)) {
          return new RoomOpenHelper.ValidationResult(false, "mylists(com.teldelia.onlinetvapp.data.db.entity.MyList).\n"
                  + " Expected:\n" + _infoMylists + "\n"
                  + " Found:\n" + _existingMylists);
        }
        // Every non-key playlists column is NOT NULL, so each of the six must report notNull true.
        final HashMap<String, TableInfo.Column> _columnsPlaylists = new HashMap<String, TableInfo.Column>(7);
        _columnsPlaylists.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("isLOR", new TableInfo.Column("isLOR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("listPlugins", new TableInfo.Column("listPlugins", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("listCreationDate", new TableInfo.Column("listCreationDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("listItemsCount", new TableInfo.Column("listItemsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("withAgent", new TableInfo.Column("withAgent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylists.put("withVLC", new TableInfo.Column("withVLC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylists = new TableInfo("playlists", _columnsPlaylists, _foreignKeysPlaylists, _indicesPlaylists);
        final TableInfo _existingPlaylists = TableInfo.read(_db, "playlists");
        if (! _infoPlaylists.equals(_existingPlaylists)) {
          return new RoomOpenHelper.ValidationResult(false, "playlists(com.teldelia.onlinetvapp.data.db.entity.Playlist).\n"
                  + " Expected:\n" + _infoPlaylists + "\n"
                  + " Found:\n" + _existingPlaylists);
        }
        // Nine columns; playlistId is the only nullable INTEGER besides id.
        final HashMap<String, TableInfo.Column> _columnsPlaylistItem = new HashMap<String, TableInfo.Column>(9);
        _columnsPlaylistItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_logo", new TableInfo.Column("channel_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_group", new TableInfo.Column("channel_group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_ua", new TableInfo.Column("channel_ua", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_link", new TableInfo.Column("channel_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_provider", new TableInfo.Column("channel_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistItem.put("channel_inFav", new TableInfo.Column("channel_inFav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItem = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, child columns and
        // parent columns, and they must match the FOREIGN KEY clause exactly.
        _foreignKeysPlaylistItem.add(new TableInfo.ForeignKey("playlists", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaylistItem = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, matching the plain CREATE INDEX above.
        _indicesPlaylistItem.add(new TableInfo.Index("index_playlist_item_playlistId", false, Arrays.asList("playlistId")));
        final TableInfo _infoPlaylistItem = new TableInfo("playlist_item", _columnsPlaylistItem, _foreignKeysPlaylistItem, _indicesPlaylistItem);
        final TableInfo _existingPlaylistItem = TableInfo.read(_db, "playlist_item");
        if (! _infoPlaylistItem.equals(_existingPlaylistItem)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_item(com.teldelia.onlinetvapp.data.db.entity.PlaylistItem).\n"
                  + " Expected:\n" + _infoPlaylistItem + "\n"
                  + " Found:\n" + _existingPlaylistItem);
        }
        // Reached only when all eight tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "29d1174e5110d1ebd656450859ab5d63", "e03b533a122ccf432c6aaf7bb5b8988a");
    // Combines the database file name with the callback built above; the helper built from it
    // invokes that callback when a connection is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration chooses the SQLite implementation that backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text-search shadow tables and no views are declared, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the SQL table names exactly; a write to a table not listed here would
    // not invalidate observing queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "blacklist","channelslist","favouriteslist","logoslist","groupslist","mylists","playlists","playlist_item");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below block, so the call throws if made on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // LOLLIPOP is API level 21; the two branches pick different ways of keeping foreign key checks
    // from failing mid-clear.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys postpones reference checks to commit and resets when the transaction
        // ends; by then every table is empty, so no violation remains.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // All eight tables are emptied, matching the list registered with the invalidation tracker.
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `channelslist`");
      _db.execSQL("DELETE FROM `favouriteslist`");
      _db.execSQL("DELETE FROM `logoslist`");
      _db.execSQL("DELETE FROM `groupslist`");
      _db.execSQL("DELETE FROM `mylists`");
      _db.execSQL("DELETE FROM `playlists`");
      _db.execSQL("DELETE FROM `playlist_item`");
      // Marked successful only after every delete ran; an exception skips this line so
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, committing or rolling back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint moves write-ahead-log content into the main file; the cursor is closed
      // at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: one BlackListDao_Impl per database, built on first request and
   * reused afterwards.
   */
  @Override
  public BlackListDao blackListDao() {
    // Fast path without locking once the field is set.
    if (_blackListDao != null) {
      return _blackListDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO while this
        // one waited.
        if(_blackListDao == null) {
          _blackListDao = new BlackListDao_Impl(this);
        }
        return _blackListDao;
      }
    }
  }

  /**
   * Same lazy pattern for the channelslist DAO.
   */
  @Override
  public ChannelsListDao channelsDao() {
    if (_channelsListDao != null) {
      return _channelsListDao;
    } else {
      synchronized(this) {
        if(_channelsListDao == null) {
          _channelsListDao = new ChannelsListDao_Impl(this);
        }
        return _channelsListDao;
      }
    }
  }

  /**
   * Same lazy pattern for the favourites DAO.
   */
  @Override
  public FavouriteListDao favouritesDao() {
    if (_favouriteListDao != null) {
      return _favouriteListDao;
    } else {
      synchronized(this) {
        if(_favouriteListDao == null) {
          _favouriteListDao = new FavouriteListDao_Impl(this);
        }
        return _favouriteListDao;
      }
    }
  }

  /**
   * Same lazy pattern for the logos DAO.
   */
  @Override
  public LogoListDao logosDao() {
    if (_logoListDao != null) {
      return _logoListDao;
    } else {
      synchronized(this) {
        if(_logoListDao == null) {
          _logoListDao = new LogoListDao_Impl(this);
        }
        return _logoListDao;
      }
    }
  }

  /**
   * Same lazy pattern for the groups DAO.
   */
  @Override
  public GroupsListDao groupsDao() {
    if (_groupsListDao != null) {
      return _groupsListDao;
    } else {
      synchronized(this) {
        if(_groupsListDao == null) {
          _groupsListDao = new GroupsListDao_Impl(this);
        }
        return _groupsListDao;
      }
    }
  }

  /**
   * Same lazy pattern for the user lists DAO.
   */
  @Override
  public MyListsDao myListsDao() {
    if (_myListsDao != null) {
      return _myListsDao;
    } else {
      synchronized(this) {
        if(_myListsDao == null) {
          _myListsDao = new MyListsDao_Impl(this);
        }
        return _myListsDao;
      }
    }
  }

  /**
   * Same lazy pattern for the playlists DAO.
   */
  @Override
  public PlaylistDao playlistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }

  /**
   * Same lazy pattern for the playlist item DAO; all getters lock on `this`, so concurrent first
   * calls to different getters wait on one another.
   */
  @Override
  public PlaylistItemDao playlistItemDao() {
    if (_playlistItemDao != null) {
      return _playlistItemDao;
    } else {
      synchronized(this) {
        if(_playlistItemDao == null) {
          _playlistItemDao = new PlaylistItemDao_Impl(this);
        }
        return _playlistItemDao;
      }
    }
  }
}
