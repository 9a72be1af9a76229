/*
 * Stores and reads channel rows in the `channelslist` SQLite table through a Room database. The
 * constructor builds four reusable statement helpers: insert-or-replace, delete by id,
 * update-or-replace by id, and delete-all. Each helper binds a ChannelsList's fields to positional
 * parameters in one fixed column order. Every write method runs its single helper call inside a
 * begin / setTransactionSuccessful / end transaction, so an exception rolls the change back. The
 * three query methods share one row-mapping pattern: resolve column indexes by name once, turn
 * each cursor row into a new ChannelsList, and close the cursor and release the query in a finally
 * block.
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

import com.teldelia.onlinetvapp.data.db.entity.ChannelsList;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelsListDao_Impl extends ChannelsListDao {
  // Database that every adapter, statement and query in this class runs against; it also owns the
  // transactions.
  private final RoomDatabase __db;

  // Reused for both single and list inserts; because of OR REPLACE, a row that clashes on a unique
  // key is replaced instead of raising a conflict.
  private final EntityInsertionAdapter<ChannelsList> __insertionAdapterOfChannelsList;

  // Keyed only on id, so the other fields of the passed entity have no effect on which row is
  // deleted.
  private final EntityDeletionOrUpdateAdapter<ChannelsList> __deletionAdapterOfChannelsList;

  private final EntityDeletionOrUpdateAdapter<ChannelsList> __updateAdapterOfChannelsList;

  // One compiled statement shared across calls; each use must pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelsListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelsList = new EntityInsertionAdapter<ChannelsList>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes parameter positions 1 to 8 in bind below, so adding or
        // reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `channelslist` (`id`,`ch_name`,`ch_group`,`ch_logo`,`ch_stream`,`ch_provider`,`ch_ua`,`ch_infav`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelsList value) {
        // The id is a boxed Long; a null id binds SQL NULL rather than being unboxed, which would
        // throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Each string field follows the same rule: bindString is only called with a non-null
        // value, and a missing field is stored as NULL.
        if (value.getCh_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCh_name());
        }
        if (value.getCh_group() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_group());
        }
        if (value.getCh_logo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCh_logo());
        }
        if (value.getCh_stream() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCh_stream());
        }
        if (value.getCh_provider() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCh_provider());
        }
        if (value.getCh_ua() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCh_ua());
        }
        final int _tmp;
        // The boolean is stored as an integer: true binds 1 and false binds 0. The read path
        // reverses this with a nonzero test.
        _tmp = value.getCh_infav() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfChannelsList = new EntityDeletionOrUpdateAdapter<ChannelsList>(__db) {
      @Override
      public String createQuery() {
        // With a null id the WHERE clause becomes `id = NULL`, which matches no row in SQL, so
        // nothing is deleted.
        return "DELETE FROM `channelslist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelsList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfChannelsList = new EntityDeletionOrUpdateAdapter<ChannelsList>(__db) {
      @Override
      public String createQuery() {
        // Nine parameters: 1 to 8 are the new values and 9 is the id in WHERE. Both bind the same
        // id, so an update never moves a row to a different id.
        return "UPDATE OR REPLACE `channelslist` SET `id` = ?,`ch_name` = ?,`ch_group` = ?,`ch_logo` = ?,`ch_stream` = ?,`ch_provider` = ?,`ch_ua` = ?,`ch_infav` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelsList value) {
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
        if (value.getCh_group() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCh_group());
        }
        if (value.getCh_logo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCh_logo());
        }
        if (value.getCh_stream() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCh_stream());
        }
        if (value.getCh_provider() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCh_provider());
        }
        if (value.getCh_ua() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCh_ua());
        }
        final int _tmp;
        _tmp = value.getCh_infav() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Parameter 9 repeats the id for the WHERE clause; a null id matches no row, so the update
        // changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE from channelslist";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ChannelsList entity) {
    // Checks that this blocking call is not made from inside a suspending transaction before it
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row.
      long _result = __insertionAdapterOfChannelsList.insertAndReturnId(entity);
      // Only reached if the insert did not throw; without this mark, endTransaction rolls the
      // change back instead of committing it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChannelsList> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure partway through leaves none of
      // the rows inserted. An empty list commits an empty transaction.
      __insertionAdapterOfChannelsList.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChannelsList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Finding no matching row is not an error; the transaction still commits.
      __deletionAdapterOfChannelsList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChannelsList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an entity whose id matches no row leaves the table unchanged without
      // failing.
      __updateAdapterOfChannelsList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns for reuse even when the delete throws.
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
  public List<ChannelsList> getAll() {
    final String _sql = "SELECT * from channelslist";
    // Pooled query object with zero bind arguments; it is released in the finally block after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before the loop; a missing column throws
      // IllegalArgumentException here rather than failing on some later row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_group");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
      final int _cursorIndexOfChStream = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_stream");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
      final int _cursorIndexOfChUa = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_ua");
      final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
      // Pre-sized to the cursor's row count. An empty table yields an empty list, never null.
      final List<ChannelsList> _result = new ArrayList<ChannelsList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelsList _item;
        final Long _tmpId;
        // The isNull check is needed because getLong has no null result; it keeps a NULL id
        // distinct from 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCh_name;
        // getString returns null for a NULL column, so the string fields need no separate null
        // check.
        _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
        final String _tmpCh_group;
        _tmpCh_group = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpCh_logo;
        _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpCh_stream;
        _tmpCh_stream = _cursor.getString(_cursorIndexOfChStream);
        final String _tmpCh_provider;
        _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
        final String _tmpCh_ua;
        _tmpCh_ua = _cursor.getString(_cursorIndexOfChUa);
        final boolean _tmpCh_infav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChInfav);
        // Any nonzero value counts as true; for example, a stored 2 reads back as true.
        _tmpCh_infav = _tmp != 0;
        // The argument order must match the ChannelsList constructor's parameter order, since all
        // of the values are positional.
        _item = new ChannelsList(_tmpId,_tmpCh_name,_tmpCh_group,_tmpCh_logo,_tmpCh_stream,_tmpCh_provider,_tmpCh_ua,_tmpCh_infav);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelsList> getGroupedChannels(final String ch_group) {
    // A null ch_group binds NULL, and `ch_group = NULL` matches nothing, so a null argument yields
    // an empty list rather than the rows with no group.
    final String _sql = "SELECT * FROM channelslist WHERE ch_group = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind indexes start at 1.
    int _argIndex = 1;
    if (ch_group == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ch_group);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_group");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
      final int _cursorIndexOfChStream = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_stream");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
      final int _cursorIndexOfChUa = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_ua");
      final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
      final List<ChannelsList> _result = new ArrayList<ChannelsList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelsList _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCh_name;
        _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
        final String _tmpCh_group;
        _tmpCh_group = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpCh_logo;
        _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpCh_stream;
        _tmpCh_stream = _cursor.getString(_cursorIndexOfChStream);
        final String _tmpCh_provider;
        _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
        final String _tmpCh_ua;
        _tmpCh_ua = _cursor.getString(_cursorIndexOfChUa);
        final boolean _tmpCh_infav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChInfav);
        _tmpCh_infav = _tmp != 0;
        _item = new ChannelsList(_tmpId,_tmpCh_name,_tmpCh_group,_tmpCh_logo,_tmpCh_stream,_tmpCh_provider,_tmpCh_ua,_tmpCh_infav);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelsList> testJoin() {
    // Matches on ch_name, so a channel whose name appears in several favouriteslist rows is
    // returned once per match. Channels with a NULL name never match.
    final String _sql = "SELECT channelslist.* FROM channelslist INNER JOIN favouriteslist ON channelslist.ch_name = favouriteslist.ch_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only channelslist columns are selected, so names such as ch_name resolve to this table's
      // columns and the same mapping as in getAll applies.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChName = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_name");
      final int _cursorIndexOfChGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_group");
      final int _cursorIndexOfChLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_logo");
      final int _cursorIndexOfChStream = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_stream");
      final int _cursorIndexOfChProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_provider");
      final int _cursorIndexOfChUa = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_ua");
      final int _cursorIndexOfChInfav = CursorUtil.getColumnIndexOrThrow(_cursor, "ch_infav");
      final List<ChannelsList> _result = new ArrayList<ChannelsList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelsList _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCh_name;
        _tmpCh_name = _cursor.getString(_cursorIndexOfChName);
        final String _tmpCh_group;
        _tmpCh_group = _cursor.getString(_cursorIndexOfChGroup);
        final String _tmpCh_logo;
        _tmpCh_logo = _cursor.getString(_cursorIndexOfChLogo);
        final String _tmpCh_stream;
        _tmpCh_stream = _cursor.getString(_cursorIndexOfChStream);
        final String _tmpCh_provider;
        _tmpCh_provider = _cursor.getString(_cursorIndexOfChProvider);
        final String _tmpCh_ua;
        _tmpCh_ua = _cursor.getString(_cursorIndexOfChUa);
        final boolean _tmpCh_infav;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfChInfav);
        _tmpCh_infav = _tmp != 0;
        _item = new ChannelsList(_tmpId,_tmpCh_name,_tmpCh_group,_tmpCh_logo,_tmpCh_stream,_tmpCh_provider,_tmpCh_ua,_tmpCh_infav);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query object for reuse by later queries.
      _statement.release();
    }
  }
}
