/*
 * Implements blacklist data access on Room. Each write runs a prepared SQL statement inside its
 * own transaction, and reads map cursor rows to Blacklist objects. Three entity adapters bind a
 * Blacklist's fields to the insert, delete and update statements, while a shared statement serves
 * deleteAll. getAllLiveData re-queries by itself whenever the blacklist table changes.
 */
package com.teldelia.onlinetvapp.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teldelia.onlinetvapp.data.db.entity.Blacklist;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the blacklist table. Inserts and updates abort on a duplicate (ch_name,
 * provider_name) pair.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlackListDao_Impl extends BlackListDao {
  // The database that every statement and transaction in this class goes through.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Blacklist> __insertionAdapterOfBlacklist;

  private final EntityDeletionOrUpdateAdapter<Blacklist> __deletionAdapterOfBlacklist;

  private final EntityDeletionOrUpdateAdapter<Blacklist> __updateAdapterOfBlacklist;

  // A single compiled statement reused across calls; acquire and release bracket each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlackListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlacklist = new EntityInsertionAdapter<Blacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `blacklist` (`id`,`is_enabled`,`ch_name`,`provider_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Blacklist value) {
        // A null id binds SQL NULL; what key the row then gets depends on the table definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0 and read back with any non-zero value as true.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCh_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_name());
        }
        if (value.getProvider_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvider_name());
        }
      }
    };
    this.__deletionAdapterOfBlacklist = new EntityDeletionOrUpdateAdapter<Blacklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blacklist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Blacklist value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfBlacklist = new EntityDeletionOrUpdateAdapter<Blacklist>(__db) {
      @Override
      public String createQuery() {
        // The id is set to itself and also matched in WHERE. Because NULL = NULL is not true in
        // SQL, updating or deleting an entity with a null id changes no row.
        return "UPDATE OR ABORT `blacklist` SET `id` = ?,`is_enabled` = ?,`ch_name` = ?,`provider_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Blacklist value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCh_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_name());
        }
        if (value.getProvider_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvider_name());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Blacklist entity) {
    // A Room check that rejects a blocking call made from inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. If a conflict under OR ABORT throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfBlacklist.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Blacklist> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if any row fails, none of the list is kept.
      __insertionAdapterOfBlacklist.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Blacklist entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the row by id only; the entity's other fields are ignored.
      __deletionAdapterOfBlacklist.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Blacklist entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBlacklist.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(final List<Blacklist> lists) {
    // Wraps the inherited updateData in one transaction, so all of its steps commit or roll back
    // together.
    __db.beginTransaction();
    try {
      super.updateData(lists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even when the delete fails.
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
  public List<Blacklist> getAll() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // A plain query with no cancellation signal; an empty table gives an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfProviderName = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_name");
      final List<Blacklist> _result = new ArrayList<Blacklist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Blacklist _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        final String _tmpCh_name;
        // getString gives null for a NULL column, so names may come back null.
        _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
        final String _tmpProvider_name;
        _tmpProvider_name = _cursor.getString(_cursorIndexOfProviderName);
        _item = new Blacklist(_tmpId,_tmpIsEnabled,_tmpCh_name,_tmpProvider_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the one-shot query statement are both released whatever the outcome.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Blacklist>> getAllLiveData() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query outside a transaction. Room runs the Callable when the
    // LiveData becomes active and again after writes invalidate the blacklist table, so each write
    // through this DAO publishes a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"blacklist"}, false, new Callable<List<Blacklist>>() {
      @Override
      public List<Blacklist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
          final int _cursorIndexOfProviderName = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_name");
          final List<Blacklist> _result = new ArrayList<Blacklist>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Blacklist _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            _tmpIsEnabled = _tmp != 0;
            final String _tmpCh_name;
            _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
            final String _tmpProvider_name;
            _tmpProvider_name = _cursor.getString(_cursorIndexOfProviderName);
            _item = new Blacklist(_tmpId,_tmpIsEnabled,_tmpCh_name,_tmpProvider_name);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same statement runs again on each rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released when the Callable itself is garbage-collected.
        _statement.release();
      }
    });
  }
}
