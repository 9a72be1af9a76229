/*
 * Implements favourites data access on Room. Writes run a prepared statement inside their own
 * transaction, either binding a FavouriteItem's fields through the entity adapters or binding a
 * name and provider into shared statements. getAll and getItem are suspend functions: they take a
 * Continuation, hand a Callable to CoroutinesRoom and release their statement after one run.
 * getAllLiveData keeps its statement for repeated runs and re-queries when favouriteslist changes.
 */
package com.teldelia.onlinetvapp.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teldelia.onlinetvapp.data.db.entity.FavouriteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the favouriteslist table. The suspend queries run on Room's query executor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouriteListDao_Impl extends FavouriteListDao {
  // The database that every statement, query and transaction here runs against.
  private final RoomDatabase __db;

  // Binds all five columns of a FavouriteItem for INSERT OR ABORT; a conflicting row throws rather
  // than being replaced or skipped.
  private final EntityInsertionAdapter<FavouriteItem> __insertionAdapterOfFavouriteItem;

  // Binds only the id, so deletion matches by key and ignores the other fields.
  private final EntityDeletionOrUpdateAdapter<FavouriteItem> __deletionAdapterOfFavouriteItem;

  private final EntityDeletionOrUpdateAdapter<FavouriteItem> __updateAdapterOfFavouriteItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Compiled once and reused by deleteItemWithProp, which binds a name and provider into it on
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteItemWithProp;

  public FavouriteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavouriteItem = new EntityInsertionAdapter<FavouriteItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `favouriteslist` (`id`,`ch_name`,`ch_provider`,`ch_logo`,`ch_infav`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteItem value) {
        // A null id binds SQL NULL; what key the row then gets depends on the table definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCh_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCh_name());
        }
        if (value.getCh_provider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_provider());
        }
        if (value.getCh_logo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCh_logo());
        }
        final int _tmp;
        // The in-favourites flag is stored as 1 or 0 and read back with any non-zero value as
        // true.
        _tmp = value.getCh_infav() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfFavouriteItem = new EntityDeletionOrUpdateAdapter<FavouriteItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favouriteslist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFavouriteItem = new EntityDeletionOrUpdateAdapter<FavouriteItem>(__db) {
      @Override
      public String createQuery() {
        // The id is written back to itself and matched in WHERE. Since NULL = NULL is not true in
        // SQL, an entity with a null id updates nothing.
        return "UPDATE OR ABORT `favouriteslist` SET `id` = ?,`ch_name` = ?,`ch_provider` = ?,`ch_logo` = ?,`ch_infav` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCh_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCh_name());
        }
        if (value.getCh_provider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_provider());
        }
        if (value.getCh_logo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCh_logo());
        }
        final int _tmp;
        _tmp = value.getCh_infav() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favouriteslist";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItemWithProp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favouriteslist WHERE ch_name=? AND ch_provider = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FavouriteItem entity) {
    // Rejects a blocking call made from inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. If OR ABORT throws, the transaction ends without being marked
      // successful and the insert is rolled back.
      long _result = __insertionAdapterOfFavouriteItem.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends FavouriteItem> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so one failing row discards every row of
      // the call.
      __insertionAdapterOfFavouriteItem.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavouriteItem entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id equals the entity's; finding no match is not an error.
      __deletionAdapterOfFavouriteItem.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FavouriteItem entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavouriteItem.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement returns to the pool even when the delete throws.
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
  public void deleteItemWithProp(final String name, final String provider) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemWithProp.acquire();
    // Placeholders are 1-based: 1 is ch_name and 2 is ch_provider.
    int _argIndex = 1;
    // A null argument binds NULL, and ch_name = NULL is never true, so a null name or provider
    // deletes nothing.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (provider == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, provider);
    }
    // Binding happens before the transaction starts; only the delete itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItemWithProp.release(_stmt);
    }
  }

  @Override
  public Object getAll(final Continuation<? super List<FavouriteItem>> p0) {
    // The same full-table query as getAllLiveData, but run once per call.
    final String _sql = "SELECT * FROM favouriteslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query runs outside a transaction; the caller suspends until the
    // Callable's list comes back.
    return CoroutinesRoom.execute(__db, false, new Callable<List<FavouriteItem>>() {
      @Override
      public List<FavouriteItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
          final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
          final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
          final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
          final List<FavouriteItem> _result = new ArrayList<FavouriteItem>(_cursor.getCount());
          // Each row becomes one FavouriteItem; an empty table yields an empty list.
          while(_cursor.moveToNext()) {
            final FavouriteItem _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCh_name;
            // getString returns null for a NULL column, so name, provider and logo may be null.
            _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
            final String _tmpCh_provider;
            _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
            final String _tmpCh_logo;
            _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
            final boolean _tmpCh_infav;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChInfav);
            _tmpCh_infav = _tmp != 0;
            _item = new FavouriteItem(_tmpId,_tmpCh_name,_tmpCh_provider,_tmpCh_logo,_tmpCh_infav);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after a single run, since a suspend call executes its query only once.
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public LiveData<List<FavouriteItem>> getAllLiveData() {
    final String _sql = "SELECT * FROM favouriteslist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable when the LiveData becomes active and again after writes invalidate
    // favouriteslist, so writes through this DAO publish a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"favouriteslist"}, false, new Callable<List<FavouriteItem>>() {
      @Override
      public List<FavouriteItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
          final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
          final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
          final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
          final List<FavouriteItem> _result = new ArrayList<FavouriteItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavouriteItem _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCh_name;
            _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
            final String _tmpCh_provider;
            _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
            final String _tmpCh_logo;
            _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
            final boolean _tmpCh_infav;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChInfav);
            _tmpCh_infav = _tmp != 0;
            _item = new FavouriteItem(_tmpId,_tmpCh_name,_tmpCh_provider,_tmpCh_logo,_tmpCh_infav);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor closes here, because the statement is reused on every rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released once the Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object getItem(final String name, final String provider,
      final Continuation<? super FavouriteItem> p2) {
    final String _sql = "SELECT * FROM favouriteslist WHERE ch_name=? AND ch_provider = ?";
    // Acquired with room for the two bound arguments, name then provider.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same NULL rule as deleteItemWithProp applies: a null name or provider matches no row,
    // and the result is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (provider == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provider);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<FavouriteItem>() {
      @Override
      public FavouriteItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name; a missing column throws before any row is
          // read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
          final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
          final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
          final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
          final FavouriteItem _result;
          // Only the first matching row is read; further rows with the same name and provider are
          // ignored.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCh_name;
            _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
            final String _tmpCh_provider;
            _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
            final String _tmpCh_logo;
            _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
            final boolean _tmpCh_infav;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChInfav);
            _tmpCh_infav = _tmp != 0;
            _result = new FavouriteItem(_tmpId,_tmpCh_name,_tmpCh_provider,_tmpCh_logo,_tmpCh_infav);
          } else {
            // No matching row gives null, which reaches the suspended caller as the result.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }
}
