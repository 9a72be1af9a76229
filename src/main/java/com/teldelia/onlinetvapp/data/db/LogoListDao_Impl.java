/*
 * Stores logo entries in the logoslist table through Room, mapping each LogoList's id, name and
 * link to the id, logo_name and logo_link columns. Three entity adapters and a shared delete-all
 * statement are built once in the constructor and reused by every call. Each write method wraps
 * its single statement in a transaction that commits only when setTransactionSuccessful is
 * reached, so a thrown error leaves the table unchanged. getLogosCount and getAll read
 * synchronously, getAllLiveData re-queries the table on invalidation, and updateData runs the
 * superclass's updateData as one transaction.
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

import com.teldelia.onlinetvapp.data.db.entity.LogoList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the logoslist table (channel name to logo link).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogoListDao_Impl extends LogoListDao {
  // Shared by every adapter, query and transaction in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogoList> __insertionAdapterOfLogoList;

  private final EntityDeletionOrUpdateAdapter<LogoList> __deletionAdapterOfLogoList;

  private final EntityDeletionOrUpdateAdapter<LogoList> __updateAdapterOfLogoList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LogoListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id, name and link to positions 1 to 3 in the column order of the INSERT; reordering
    // either side must keep them in step.
    this.__insertionAdapterOfLogoList = new EntityInsertionAdapter<LogoList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `logoslist` (`id`,`logo_name`,`logo_link`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogoList value) {
        // Boxed id checked before binding, because passing a null Long to bindLong would throw on
        // unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
      }
    };
    // Deletion uses only the id; an entity whose id is null or absent from the table removes
    // nothing.
    this.__deletionAdapterOfLogoList = new EntityDeletionOrUpdateAdapter<LogoList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `logoslist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogoList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfLogoList = new EntityDeletionOrUpdateAdapter<LogoList>(__db) {
      @Override
      public String createQuery() {
        // Position 4 repeats the id for the WHERE clause; since position 1 writes the same value
        // back, an update never moves a row to another key.
        return "UPDATE OR ABORT `logoslist` SET `id` = ?,`logo_name` = ?,`logo_link` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogoList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
      }
    };
    // Reusable compiled statement; deleteAll releases it after every run so later calls can
    // acquire it again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logoslist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LogoList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid SQLite assigned to the inserted row is returned; on a conflict the adapter
      // throws and the row is rolled back.
      long _result = __insertionAdapterOfLogoList.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends LogoList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so the batch is all-or-nothing: a conflict on any
      // element undoes every earlier insert from the same call.
      __insertionAdapterOfLogoList.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LogoList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count handle reports is discarded, so deleting a missing logo is not reported to
      // the caller.
      __deletionAdapterOfLogoList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LogoList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLogoList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getLogosCount() {
    final String _sql = "SELECT COUNT(*) FROM logoslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns one row even on an empty table, so a count of 0 comes from that
      // row; the fallback to 0 handles a cursor without rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LogoList> getAll() {
    // No ORDER BY, so callers must not rely on rows being returned in id or insertion order.
    final String _sql = "SELECT * FROM logoslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_name");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_link");
      // The list is pre-sized to the cursor's row count, so it does not grow while rows are
      // appended.
      final List<LogoList> _result = new ArrayList<LogoList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogoList _item;
        final Long _tmpId;
        // A NULL id is mapped to null explicitly; getLong alone could not tell it apart from a
        // stored number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item = new LogoList(_tmpId,_tmpName,_tmpLink);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and given back after it ends, even if
    // executeUpdateDelete throws.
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
  public void updateData(final List<LogoList> logos) {
    // Groups the superclass's updateData into one transaction so a failure partway leaves
    // logoslist as it was before the call.
    __db.beginTransaction();
    try {
      super.updateData(logos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LogoList>> getAllLiveData() {
    final String _sql = "SELECT * FROM logoslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a new list after each write that invalidates logoslist; the query runs outside
    // a transaction because of the false flag.
    return __db.getInvalidationTracker().createLiveData(new String[]{"logoslist"}, false, new Callable<List<LogoList>>() {
      @Override
      public List<LogoList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_name");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_link");
          final List<LogoList> _result = new ArrayList<LogoList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LogoList _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _item = new LogoList(_tmpId,_tmpName,_tmpLink);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The acquired query is kept for every rerun and released only when this callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
