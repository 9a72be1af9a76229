/*
 * Stores channel-to-group rows in the groupslist table through Room, binding each GroupsList's id,
 * ch_name and ch_group into prepared statements and rebuilding GroupsList objects from cursor
 * rows. The constructor builds three entity adapters and one shared delete-all statement once per
 * database. insert, insertAll, delete, update and deleteAll each begin a transaction, run one of
 * them, mark success and end the transaction in a finally block, so an exception rolls the change
 * back. getAll, getGroupsCount and getAllLiveData read without a transaction, while updateData
 * runs the superclass's updateData inside a single transaction.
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

import com.teldelia.onlinetvapp.data.db.entity.GroupsList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the groupslist table (channel name to group).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupsListDao_Impl extends GroupsListDao {
  // Database every adapter and query in this class runs against; all begin/end transaction pairs
  // go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupsList> __insertionAdapterOfGroupsList;

  private final EntityDeletionOrUpdateAdapter<GroupsList> __deletionAdapterOfGroupsList;

  private final EntityDeletionOrUpdateAdapter<GroupsList> __updateAdapterOfGroupsList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GroupsListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a constraint conflict throw; because the caller then never reaches
    // setTransactionSuccessful, endTransaction rolls the whole call back.
    this.__insertionAdapterOfGroupsList = new EntityInsertionAdapter<GroupsList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `groupslist` (`id`,`ch_name`,`ch_group`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsList value) {
        // A null Long id is bound as SQL NULL instead of being unboxed, which would throw
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChName());
        }
        if (value.getChGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChGroup());
        }
      }
    };
    // Rows are matched by id alone; a null id yields "id = NULL", which SQL never treats as true,
    // so nothing is deleted.
    this.__deletionAdapterOfGroupsList = new EntityDeletionOrUpdateAdapter<GroupsList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `groupslist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGroupsList = new EntityDeletionOrUpdateAdapter<GroupsList>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice from the same getter, position 1 in SET and position 4 in WHERE,
        // so the key stays as it was while name and group are overwritten, nulls included.
        return "UPDATE OR ABORT `groupslist` SET `id` = ?,`ch_name` = ?,`ch_group` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChName());
        }
        if (value.getChGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChGroup());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
      }
    };
    // Compiled once and reused; each use must be paired with release so the statement can be
    // handed out again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groupslist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GroupsList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the new row; an exception skips setTransactionSuccessful, so
      // the insert is undone in the finally block.
      long _result = __insertionAdapterOfGroupsList.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends GroupsList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so a failure on the third of five items also rolls
      // back the first two; an empty list commits nothing.
      __insertionAdapterOfGroupsList.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GroupsList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGroupsList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GroupsList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so updating an entity whose id matches no
      // row passes silently.
      __updateAdapterOfGroupsList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupsList> getAll() {
    // Rows come back sorted by id ascending; getAllLiveData uses no ORDER BY, so its order is
    // whatever SQLite returns.
    final String _sql = "SELECT * FROM groupslist ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_group");
      final List<GroupsList> _result = new ArrayList<GroupsList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupsList _item;
        final Long _tmpId;
        // isNull is checked first so a NULL id becomes null rather than whatever getLong returns
        // for NULL; the two text columns pass through getString as stored.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpChName;
        _tmpChName = _cursor.getString(_cursorIndexOfChName);
        final String _tmpChGroup;
        _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
        _item = new GroupsList(_tmpId,_tmpChName,_tmpChGroup);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even if mapping throws, e.g. when
      // getColumnIndexOrThrow finds a column missing.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, so the shared statement is
    // returned even when the delete throws.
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
  public void updateData(final List<GroupsList> groups) {
    // Whatever the superclass's updateData does commits as one unit, or rolls back entirely if it
    // throws.
    __db.beginTransaction();
    try {
      super.updateData(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<GroupsList>> getAllLiveData() {
    final String _sql = "SELECT * FROM groupslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs when the LiveData becomes active and again after writes that invalidate
    // groupslist; false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"groupslist"}, false, new Callable<List<GroupsList>>() {
      @Override
      public List<GroupsList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
          final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_group");
          final List<GroupsList> _result = new ArrayList<GroupsList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupsList _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpChName;
            _tmpChName = _cursor.getString(_cursorIndexOfChName);
            final String _tmpChGroup;
            _tmpChGroup = _cursor.getString(_cursorIndexOfChGroup);
            _item = new GroupsList(_tmpId,_tmpChName,_tmpChGroup);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused on every run, so it is released only when the callable itself
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getGroupsCount() {
    final String _sql = "SELECT COUNT(*) FROM groupslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields exactly one row, e.g. 0 for an empty table; the else
      // branch only covers a cursor with no rows.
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
}
