/*
 * Keeps the user's lists in the mylists table through Room, mapping each MyList's id, enabled
 * flag, name and link to the id, is_enabled, list_name and list_link columns. The constructor
 * prepares insert, delete and update adapters plus a shared delete-all statement, all reused for
 * the life of the DAO. Every write begins a transaction, runs one statement, marks success and
 * ends the transaction in finally, so a thrown error rolls it back. getAll reads once,
 * getAllLiveData keeps observers updated from the same query, and updateData runs the superclass's
 * updateData in one transaction.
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

import com.teldelia.onlinetvapp.data.db.entity.MyList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the mylists table (the user's own M3U lists).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyListsDao_Impl extends MyListsDao {
  // The one database all adapters, queries and transactions here are tied to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MyList> __insertionAdapterOfMyList;

  private final EntityDeletionOrUpdateAdapter<MyList> __deletionAdapterOfMyList;

  private final EntityDeletionOrUpdateAdapter<MyList> __updateAdapterOfMyList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MyListsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The four placeholders follow the column list order: id, is_enabled, list_name, list_link.
    this.__insertionAdapterOfMyList = new EntityInsertionAdapter<MyList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `mylists` (`id`,`is_enabled`,`list_name`,`list_link`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyList value) {
        // A null id is bound as NULL rather than unboxed, which would throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        // SQLite stores the enabled flag as an integer: true binds 1, false binds 0.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
      }
    };
    // Only the id is bound, so two MyList objects with the same id delete the same row whatever
    // their other fields hold.
    this.__deletionAdapterOfMyList = new EntityDeletionOrUpdateAdapter<MyList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mylists` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMyList = new EntityDeletionOrUpdateAdapter<MyList>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders for four columns: the id fills both SET id and WHERE id, so the row
        // keeps its key and only its flag, name and link change.
        return "UPDATE OR ABORT `mylists` SET `id` = ?,`is_enabled` = ?,`list_name` = ?,`list_link` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    // Shared compiled statement; every acquire in deleteAll is matched by a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mylists";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MyList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the new row's SQLite rowid; a constraint conflict throws and the
      // transaction rolls back.
      long _result = __insertionAdapterOfMyList.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends MyList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single transaction covers every element, so if one insert fails none of the list is
      // kept; an empty list inserts nothing.
      __insertionAdapterOfMyList.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MyList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any affected-row count is ignored, so removing a list that is not stored does not signal
      // an error.
      __deletionAdapterOfMyList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MyList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row updates nothing and raises no error, since the count
      // from handle is dropped.
      __updateAdapterOfMyList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MyList> getAll() {
    // Unordered query; rows arrive in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM mylists";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "list_name");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "list_link");
      final List<MyList> _result = new ArrayList<MyList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyList _item;
        final Long _tmpId;
        // isNull guards the id so a NULL key maps to null, not to getLong's value for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        // Any nonzero integer reads as enabled, e.g. a stored 2 becomes true and 0 becomes false.
        _tmpIsEnabled = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item = new MyList(_tmpId,_tmpIsEnabled,_tmpName,_tmpLink);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when a column lookup or
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MyList>> getAllLiveData() {
    final String _sql = "SELECT * FROM mylists";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The list is recomputed when the LiveData becomes active and after writes that invalidate
    // mylists; false keeps each run outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mylists"}, false, new Callable<List<MyList>>() {
      @Override
      public List<MyList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enabled");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "list_name");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "list_link");
          final List<MyList> _result = new ArrayList<MyList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyList _item;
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
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _item = new MyList(_tmpId,_tmpIsEnabled,_tmpName,_tmpLink);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object serves every rerun, so it is only released when the callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before beginTransaction and returned after endTransaction, so the statement goes back
    // even when the delete throws.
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
  public void updateData(final List<MyList> lists) {
    // The superclass's updateData commits as one unit, or rolls back entirely if it throws.
    __db.beginTransaction();
    try {
      super.updateData(lists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
