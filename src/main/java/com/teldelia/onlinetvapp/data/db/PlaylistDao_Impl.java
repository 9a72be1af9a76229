/*
 * Reads and writes playlist rows in the playlists table through Room, mapping each Playlist to
 * seven columns: id, isLOR, listPlugins, listCreationDate, listItemsCount, withAgent and withVLC.
 * The constructor prepares insert, delete and update adapters plus two shared statements, one
 * clearing the table and one deleting by id. Each write begins a transaction, runs one statement,
 * marks success and ends it in finally so a thrown error rolls back. getAll reads without a
 * transaction, while getPlaylist, getItem and getLastItem each wrap a single-row query in one and
 * return null when no row matches.
 */
package com.teldelia.onlinetvapp.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teldelia.onlinetvapp.data.db.entity.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the playlists table. Deleting a playlist cascades to its playlist_item rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDao_Impl extends PlaylistDao {
  // Database shared by every adapter, shared statement, query and transaction in this class.
  private final RoomDatabase __db;

  // Inserts map seven fields to seven placeholders in column order; a new Playlist field needs a
  // column here and a matching bind.
  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<Playlist> __deletionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  // Clears every playlist row in one statement; used only by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by a raw id, so callers can drop a playlist without building a Playlist object.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  public PlaylistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `playlists` (`id`,`isLOR`,`listPlugins`,`listCreationDate`,`listItemsCount`,`withAgent`,`withVLC`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // A null id is bound as NULL instead of being unboxed, which would throw
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        // Booleans become integers for SQLite: true binds 1, false binds 0; the same holds for the
        // flags at positions 6 and 7.
        _tmp = value.isLOR() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getListPlugins() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getListPlugins());
        }
        if (value.getListCreationDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getListCreationDate());
        }
        // listItemsCount is an int, so it binds directly with no null branch.
        stmt.bindLong(5, value.getListItemsCount());
        final int _tmp_1;
        _tmp_1 = value.getWithAgent() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getWithVLC() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
      }
    };
    // Rows are matched by id only; with a null id the WHERE clause is "id = NULL", which never
    // holds, so nothing is deleted.
    this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `playlists` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders for seven columns: the id fills SET id at position 1 and WHERE id at
        // position 8, so the row keeps its key while the other six columns are overwritten.
        return "UPDATE OR ABORT `playlists` SET `id` = ?,`isLOR` = ?,`listPlugins` = ?,`listCreationDate` = ?,`listItemsCount` = ?,`withAgent` = ?,`withVLC` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        _tmp = value.isLOR() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getListPlugins() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getListPlugins());
        }
        if (value.getListCreationDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getListCreationDate());
        }
        stmt.bindLong(5, value.getListItemsCount());
        final int _tmp_1;
        _tmp_1 = value.getWithAgent() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getWithVLC() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        // Same getter as position 1, so the WHERE clause always targets the row whose id the
        // entity already carries.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playlists";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM playlists WHERE playlists.id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Playlist entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted row; a conflict under OR ABORT throws, skips
      // setTransactionSuccessful and rolls back.
      long _result = __insertionAdapterOfPlaylist.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Playlist> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every playlist in the list is inserted in one transaction, so a failure on any element
      // discards the whole batch; an empty list inserts nothing.
      __insertionAdapterOfPlaylist.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Playlist entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a playlist that is not stored passes
      // silently.
      __deletionAdapterOfPlaylist.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Playlist entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfPlaylist.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Playlist> getAll() {
    // No ORDER BY, so the returned order is whatever SQLite produces.
    final String _sql = "SELECT * FROM playlists";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLOR = CursorUtil.getColumnIndexOrThrow(_cursor, "isLOR");
      final int _cursorIndexOfListPlugins = CursorUtil.getColumnIndexOrThrow(_cursor, "listPlugins");
      final int _cursorIndexOfListCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "listCreationDate");
      final int _cursorIndexOfListItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listItemsCount");
      final int _cursorIndexOfWithAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "withAgent");
      final int _cursorIndexOfWithVLC = CursorUtil.getColumnIndexOrThrow(_cursor, "withVLC");
      final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Playlist _item;
        final Long _tmpId;
        // A NULL id maps to null explicitly, so it is not confused with getLong's value for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final boolean _tmpIsLOR;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLOR);
        // Nonzero means true when reading back the flags, e.g. stored 1 gives true and 0 gives
        // false.
        _tmpIsLOR = _tmp != 0;
        final String _tmpListPlugins;
        _tmpListPlugins = _cursor.getString(_cursorIndexOfListPlugins);
        final String _tmpListCreationDate;
        _tmpListCreationDate = _cursor.getString(_cursorIndexOfListCreationDate);
        final int _tmpListItemsCount;
        // listItemsCount is read with getInt and no isNull check, matching how insert always binds
        // it as a number.
        _tmpListItemsCount = _cursor.getInt(_cursorIndexOfListItemsCount);
        final boolean _tmpWithAgent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWithAgent);
        _tmpWithAgent = _tmp_1 != 0;
        final boolean _tmpWithVLC;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWithVLC);
        _tmpWithVLC = _tmp_2 != 0;
        _item = new Playlist(_tmpId,_tmpIsLOR,_tmpListPlugins,_tmpListCreationDate,_tmpListItemsCount,_tmpWithAgent,_tmpWithVLC);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released even if a column lookup throws.
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, so the shared statement returns
    // to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Playlist getPlaylist(final long id) {
    final String _sql = "SELECT * FROM playlists WHERE id=?";
    // One placeholder; the id binds at index 1 before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that is marked successful only after the row is mapped;
    // the outer finally ends it after the inner finally has closed the cursor.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfIsLOR = CursorUtil.getColumnIndexOrThrow(_cursor, "isLOR");
        final int _cursorIndexOfListPlugins = CursorUtil.getColumnIndexOrThrow(_cursor, "listPlugins");
        final int _cursorIndexOfListCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "listCreationDate");
        final int _cursorIndexOfListItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listItemsCount");
        final int _cursorIndexOfWithAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "withAgent");
        final int _cursorIndexOfWithVLC = CursorUtil.getColumnIndexOrThrow(_cursor, "withVLC");
        final Playlist _result;
        // At most one row is read; when the id is not present the method returns null rather than
        // throwing.
        if(_cursor.moveToFirst()) {
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final boolean _tmpIsLOR;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLOR);
          _tmpIsLOR = _tmp != 0;
          final String _tmpListPlugins;
          _tmpListPlugins = _cursor.getString(_cursorIndexOfListPlugins);
          final String _tmpListCreationDate;
          _tmpListCreationDate = _cursor.getString(_cursorIndexOfListCreationDate);
          final int _tmpListItemsCount;
          _tmpListItemsCount = _cursor.getInt(_cursorIndexOfListItemsCount);
          final boolean _tmpWithAgent;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfWithAgent);
          _tmpWithAgent = _tmp_1 != 0;
          final boolean _tmpWithVLC;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfWithVLC);
          _tmpWithVLC = _tmp_2 != 0;
          _result = new Playlist(_tmpId,_tmpIsLOR,_tmpListPlugins,_tmpListCreationDate,_tmpListItemsCount,_tmpWithAgent,_tmpWithVLC);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally releases cursor and query before the outer finally ends the
        // transaction, keeping resources nested inside it.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Playlist getItem(final long id) {
    // Runs the same query with the same mapping and transaction handling as getPlaylist, so both
    // return an equal result for the same id.
    final String _sql = "SELECT * FROM playlists WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfIsLOR = CursorUtil.getColumnIndexOrThrow(_cursor, "isLOR");
        final int _cursorIndexOfListPlugins = CursorUtil.getColumnIndexOrThrow(_cursor, "listPlugins");
        final int _cursorIndexOfListCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "listCreationDate");
        final int _cursorIndexOfListItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listItemsCount");
        final int _cursorIndexOfWithAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "withAgent");
        final int _cursorIndexOfWithVLC = CursorUtil.getColumnIndexOrThrow(_cursor, "withVLC");
        final Playlist _result;
        // An unknown id leaves the cursor empty and the method returns null.
        if(_cursor.moveToFirst()) {
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final boolean _tmpIsLOR;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLOR);
          _tmpIsLOR = _tmp != 0;
          final String _tmpListPlugins;
          _tmpListPlugins = _cursor.getString(_cursorIndexOfListPlugins);
          final String _tmpListCreationDate;
          _tmpListCreationDate = _cursor.getString(_cursorIndexOfListCreationDate);
          final int _tmpListItemsCount;
          _tmpListItemsCount = _cursor.getInt(_cursorIndexOfListItemsCount);
          final boolean _tmpWithAgent;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfWithAgent);
          _tmpWithAgent = _tmp_1 != 0;
          final boolean _tmpWithVLC;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfWithVLC);
          _tmpWithVLC = _tmp_2 != 0;
          _result = new Playlist(_tmpId,_tmpIsLOR,_tmpListPlugins,_tmpListCreationDate,_tmpListItemsCount,_tmpWithAgent,_tmpWithVLC);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Playlist getLastItem() {
    // The subquery picks the highest id, e.g. with ids 3, 7 and 12 the row with id 12 is returned;
    // on an empty table MAX gives NULL, "id = NULL" matches nothing and the result is null.
    final String _sql = "SELECT * FROM playlists WHERE id = (SELECT MAX(id) FROM  playlists)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Wrapping the read in a transaction keeps the subquery and the outer select on one snapshot.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfIsLOR = CursorUtil.getColumnIndexOrThrow(_cursor, "isLOR");
        final int _cursorIndexOfListPlugins = CursorUtil.getColumnIndexOrThrow(_cursor, "listPlugins");
        final int _cursorIndexOfListCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "listCreationDate");
        final int _cursorIndexOfListItemsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listItemsCount");
        final int _cursorIndexOfWithAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "withAgent");
        final int _cursorIndexOfWithVLC = CursorUtil.getColumnIndexOrThrow(_cursor, "withVLC");
        final Playlist _result;
        // Only the first row is mapped; an empty table or a NULL maximum gives null.
        if(_cursor.moveToFirst()) {
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final boolean _tmpIsLOR;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLOR);
          _tmpIsLOR = _tmp != 0;
          final String _tmpListPlugins;
          _tmpListPlugins = _cursor.getString(_cursorIndexOfListPlugins);
          final String _tmpListCreationDate;
          _tmpListCreationDate = _cursor.getString(_cursorIndexOfListCreationDate);
          final int _tmpListItemsCount;
          _tmpListItemsCount = _cursor.getInt(_cursorIndexOfListItemsCount);
          final boolean _tmpWithAgent;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfWithAgent);
          _tmpWithAgent = _tmp_1 != 0;
          final boolean _tmpWithVLC;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfWithVLC);
          _tmpWithVLC = _tmp_2 != 0;
          _result = new Playlist(_tmpId,_tmpIsLOR,_tmpListPlugins,_tmpListCreationDate,_tmpListItemsCount,_tmpWithAgent,_tmpWithVLC);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWithId(final long id) {
    __db.assertNotSuspendingTransaction();
    // Acquire the shared delete-by-id statement and bind the id before starting the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // An id that matches no row deletes nothing; the affected count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared statement can be reused by the next call, even
      // when the delete threw.
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }
}
