/*
 * Stores and reads playlist items in a Room database. The constructor builds three statement
 * adapters: insert-or-replace, delete by id, and update-or-replace by id. The four write methods
 * run one adapter each inside a database transaction. The read methods acquire a pooled query, map
 * each cursor row into a PlaylistItem by column name, then close the cursor and release the query.
 * The two LiveData methods bind their query once and re-run it whenever the invalidation tracker
 * reports a change to playlist_item. Their query is released only when the callable is finalized.
 */
package com.teldelia.onlinetvapp.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teldelia.onlinetvapp.data.db.entity.PlaylistItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PlaylistItemDao_Impl extends PlaylistItemDao {
  /**
   * Database handle that every method queries and wraps in transactions; the three adapters are
   * also built against it, so they all write to the same database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert and insertAll, so the SQL text and
   * binding logic live in one place.
   */
  private final EntityInsertionAdapter<PlaylistItem> __insertionAdapterOfPlaylistItem;

  /**
   * Its bind step reads only the item's id, so deletion ignores every other field of the passed
   * item.
   */
  private final EntityDeletionOrUpdateAdapter<PlaylistItem> __deletionAdapterOfPlaylistItem;

  /**
   * Binds all nine column values and then the id a second time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<PlaylistItem> __updateAdapterOfPlaylistItem;

  public PlaylistItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistItem = new EntityInsertionAdapter<PlaylistItem>(__db) {
      @Override
      public String createQuery() {
        // The column order in this INSERT fixes the bind indexes 1 to 9 used below. OR REPLACE
        // means a row that clashes with an existing key is replaced instead of making the insert
        // fail.
        return "INSERT OR REPLACE INTO `playlist_item` (`id`,`playlistId`,`channel_name`,`channel_logo`,`channel_group`,`channel_ua`,`channel_link`,`channel_provider`,`channel_inFav`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItem value) {
        // A null id is bound as SQL NULL. Whether SQLite then assigns a key depends on how the id
        // column is declared in the entity.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Long and String fields are checked for null before binding, because bindLong and
        // bindString take a value and cannot carry NULL.
        if (value.getPlaylistId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPlaylistId());
        }
        if (value.getChName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChName());
        }
        if (value.getChLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChLogo());
        }
        if (value.getChGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChGroup());
        }
        if (value.getChUserAgent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChUserAgent());
        }
        if (value.getChLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChLink());
        }
        if (value.getChProvider() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChProvider());
        }
        // The boolean is stored as an integer (true becomes 1, false becomes 0). The read methods
        // turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isInFav() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__deletionAdapterOfPlaylistItem = new EntityDeletionOrUpdateAdapter<PlaylistItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched. If the id is null, `id` = NULL is never true in SQL, so no row
        // is deleted.
        return "DELETE FROM `playlist_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPlaylistItem = new EntityDeletionOrUpdateAdapter<PlaylistItem>(__db) {
      @Override
      public String createQuery() {
        // Ten parameters: nine new column values followed by the id for WHERE. With OR REPLACE, if
        // the new values clash with a unique key on another row, that other row is removed so this
        // update can go through.
        return "UPDATE OR REPLACE `playlist_item` SET `id` = ?,`playlistId` = ?,`channel_name` = ?,`channel_logo` = ?,`channel_group` = ?,`channel_ua` = ?,`channel_link` = ?,`channel_provider` = ?,`channel_inFav` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPlaylistId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPlaylistId());
        }
        if (value.getChName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChName());
        }
        if (value.getChLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChLogo());
        }
        if (value.getChGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChGroup());
        }
        if (value.getChUserAgent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChUserAgent());
        }
        if (value.getChLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChLink());
        }
        if (value.getChProvider() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChProvider());
        }
        final int _tmp;
        _tmp = value.isInFav() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // Parameter 10 is the WHERE key. It is read from the same getId as parameter 1, so this
        // update can never move a row to a different id.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final PlaylistItem item) {
    // Rejects calls made from inside a suspending transaction; only then is a blocking transaction
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id reported for the inserted row. setTransactionSuccessful is reached only
      // if this line does not throw; otherwise the transaction ends without being marked
      // successful.
      final long _result = __insertionAdapterOfPlaylistItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception. It commits only if the transaction was marked
      // successful, so a failure leaves the table unchanged.
      __db.endTransaction();
    }
  }

  /**
   * Every item in the list is inserted inside one transaction, so an exception part-way through
   * rolls back the items already written. An empty list commits a transaction that changed
   * nothing.
   */
  @Override
  public void insertAll(final List<? extends PlaylistItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals the item's id. The adapter's affected-row count is dropped, so
   * a missing row looks the same as a deleted one.
   */
  @Override
  public void delete(final PlaylistItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlaylistItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of the row with the item's id. Like delete, it discards the affected-row
   * count, so updating an id that does not exist silently does nothing.
   */
  @Override
  public void update(final PlaylistItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylistItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlaylistItem> getAll() {
    final String _sql = "SELECT * from playlist_item";
    // Zero bind arguments. The query object comes from a shared pool and must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop, so the order of columns from
      // SELECT * does not matter. A column missing from the table makes this throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group");
      final int _cursorIndexOfChUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ua");
      final int _cursorIndexOfChLink = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_link");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_provider");
      final int _cursorIndexOfInFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_inFav");
      // The list is presized to the row count, so adding rows never grows it.
      final List<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistItem _item;
        final Long _tmpId;
        // The id and playlistId are read as nullable Long. Without the isNull check, getLong would
        // turn a NULL into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        }
        final String _tmpChName;
        // String columns need no null check, because getString returns null for a NULL column.
        _tmpChName = _cursor.getString(_cursorIndexOfChName);
        final String _tmpChLogo;
        _tmpChLogo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpChGroup;
        _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpChUserAgent;
        _tmpChUserAgent = _cursor.getString(_cursorIndexOfChUserAgent);
        final String _tmpChLink;
        _tmpChLink = _cursor.getString(_cursorIndexOfChLink);
        final String _tmpChProvider;
        _tmpChProvider = _cursor.getString(_cursorIndexOfChProvider);
        final boolean _tmpInFav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInFav);
        // Any nonzero stored value counts as a favourite: 1 becomes true and 0 becomes false.
        _tmpInFav = _tmp != 0;
        // The constructor arguments must stay in this order; it matches the entity's field order,
        // not the cursor's column order.
        _item = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpChName,_tmpChLogo,_tmpChGroup,_tmpChUserAgent,_tmpChLink,_tmpChProvider,_tmpInFav);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen even when row mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlaylistItem> findItemsForPlaylist(final long playlistId) {
    final String _sql = "SELECT * FROM playlist_item WHERE playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The parameter is bound before the query runs. Index 1 is the single ? in the WHERE clause.
    _statement.bindLong(_argIndex, playlistId);
    __db.assertNotSuspendingTransaction();
    // The false argument means no cancellation signal is passed, so this blocking query runs to
    // completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group");
      final int _cursorIndexOfChUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ua");
      final int _cursorIndexOfChLink = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_link");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_provider");
      final int _cursorIndexOfInFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_inFav");
      final List<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistItem _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        }
        final String _tmpChName;
        _tmpChName = _cursor.getString(_cursorIndexOfChName);
        final String _tmpChLogo;
        _tmpChLogo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpChGroup;
        _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpChUserAgent;
        _tmpChUserAgent = _cursor.getString(_cursorIndexOfChUserAgent);
        final String _tmpChLink;
        _tmpChLink = _cursor.getString(_cursorIndexOfChLink);
        final String _tmpChProvider;
        _tmpChProvider = _cursor.getString(_cursorIndexOfChProvider);
        final boolean _tmpInFav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInFav);
        _tmpInFav = _tmp != 0;
        _item = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpChName,_tmpChLogo,_tmpChGroup,_tmpChUserAgent,_tmpChLink,_tmpChProvider,_tmpInFav);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlaylistItem> getLastPlaylistItems() {
    // On an empty table MAX gives NULL, and playlistId = NULL matches nothing, so the result is an
    // empty list. Rows whose playlistId is NULL are never returned.
    final String _sql = "SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(playlistId) FROM playlist_item)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group");
      final int _cursorIndexOfChUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ua");
      final int _cursorIndexOfChLink = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_link");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_provider");
      final int _cursorIndexOfInFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_inFav");
      final List<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaylistItem _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        }
        final String _tmpChName;
        _tmpChName = _cursor.getString(_cursorIndexOfChName);
        final String _tmpChLogo;
        _tmpChLogo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpChGroup;
        _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpChUserAgent;
        _tmpChUserAgent = _cursor.getString(_cursorIndexOfChUserAgent);
        final String _tmpChLink;
        _tmpChLink = _cursor.getString(_cursorIndexOfChLink);
        final String _tmpChProvider;
        _tmpChProvider = _cursor.getString(_cursorIndexOfChProvider);
        final boolean _tmpInFav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInFav);
        _tmpInFav = _tmp != 0;
        _item = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpChName,_tmpChLogo,_tmpChGroup,_tmpChUserAgent,_tmpChLink,_tmpChProvider,_tmpInFav);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PlaylistItem>> getLastPlaylistItemsLiveData() {
    final String _sql = "SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(playlistId) FROM playlist_item)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which writes trigger a re-run. The false
    // argument means the callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"playlist_item"}, false, new Callable<List<PlaylistItem>>() {
      @Override
      public List<PlaylistItem> call() throws Exception {
        // The callable reuses the query object bound at creation each time it runs. That is why
        // the finally block closes only the cursor and does not release the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
          final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo");
          final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group");
          final int _cursorIndexOfChUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ua");
          final int _cursorIndexOfChLink = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_link");
          final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_provider");
          final int _cursorIndexOfInFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_inFav");
          final List<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaylistItem _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            }
            final String _tmpChName;
            _tmpChName = _cursor.getString(_cursorIndexOfChName);
            final String _tmpChLogo;
            _tmpChLogo = _cursor.getString(_cursorIndexOfChLogo);
            final String _tmpChGroup;
            _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
            final String _tmpChUserAgent;
            _tmpChUserAgent = _cursor.getString(_cursorIndexOfChUserAgent);
            final String _tmpChLink;
            _tmpChLink = _cursor.getString(_cursorIndexOfChLink);
            final String _tmpChProvider;
            _tmpChProvider = _cursor.getString(_cursorIndexOfChProvider);
            final boolean _tmpInFav;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfInFav);
            _tmpInFav = _tmp != 0;
            _item = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpChName,_tmpChLogo,_tmpChGroup,_tmpChUserAgent,_tmpChLink,_tmpChProvider,_tmpInFav);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is garbage-collected, because any
      // later invalidation may still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PlaylistItem>> getLastPlaylistItemsWhereGroupLiveData(final String chGroup) {
    // Both conditions must hold. A row in the latest playlist whose group differs, or a matching
    // group in an older playlist, is left out.
    final String _sql = "SELECT * FROM playlist_item WHERE playlistId = (SELECT MAX(playlistId) FROM playlist_item) AND channel_group = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null group is bound as NULL. channel_group = NULL is never true, so the LiveData then
    // always yields an empty list.
    if (chGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chGroup);
    }
    // Uses the same invalidation setup as getLastPlaylistItemsLiveData. Any write to
    // playlist_item, even to another group, re-runs this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"playlist_item"}, false, new Callable<List<PlaylistItem>>() {
      @Override
      public List<PlaylistItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
          final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_logo");
          final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_group");
          final int _cursorIndexOfChUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ua");
          final int _cursorIndexOfChLink = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_link");
          final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_provider");
          final int _cursorIndexOfInFav = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_inFav");
          final List<PlaylistItem> _result = new ArrayList<PlaylistItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaylistItem _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpPlaylistId;
            if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
              _tmpPlaylistId = null;
            } else {
              _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            }
            final String _tmpChName;
            _tmpChName = _cursor.getString(_cursorIndexOfChName);
            final String _tmpChLogo;
            _tmpChLogo = _cursor.getString(_cursorIndexOfChLogo);
            final String _tmpChGroup;
            _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
            final String _tmpChUserAgent;
            _tmpChUserAgent = _cursor.getString(_cursorIndexOfChUserAgent);
            final String _tmpChLink;
            _tmpChLink = _cursor.getString(_cursorIndexOfChLink);
            final String _tmpChProvider;
            _tmpChProvider = _cursor.getString(_cursorIndexOfChProvider);
            final boolean _tmpInFav;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfInFav);
            _tmpInFav = _tmp != 0;
            _item = new PlaylistItem(_tmpId,_tmpPlaylistId,_tmpChName,_tmpChLogo,_tmpChGroup,_tmpChUserAgent,_tmpChLink,_tmpChProvider,_tmpInFav);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, while the bound query stays alive for later
          // invalidations.
          _cursor.close();
        }
      }

      // Releases the query bound with chGroup once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
