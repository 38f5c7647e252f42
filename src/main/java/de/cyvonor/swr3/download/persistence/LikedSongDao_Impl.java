/*
 * Persists liked songs in the `liked_song` table and reads them back. Insert, single delete and
 * list delete are suspending calls that CoroutinesRoom.execute runs, each inside its own explicit
 * transaction, using the two statement adapters built in the constructor. The two read methods
 * return LiveData whose callable re-queries the table and maps every row to a LikedSongItem, so
 * observers get a fresh list after each write. The database handle and one Converters instance are
 * shared by the write adapters and the row mapping, so track type and like values are stored and
 * parsed in the same string form.
 */
package de.cyvonor.swr3.download.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.cyvonor.swr3.tracks.data.TrackType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LikedSongDao_Impl implements LikedSongDao {
  private final RoomDatabase __db;

  // A single converter instance serves both directions, so a value written by bind is parsed back
  // by the matching string-to-value method.
  private final Converters __converters = new Converters();

  // INSERT OR REPLACE makes insert an upsert: a row that conflicts on a unique key is replaced
  // instead of making the insert fail.
  private final EntityInsertionAdapter<LikedSongItem> __insertionAdapterOfLikedSongItem;

  private final EntityDeletionOrUpdateAdapter<LikedSongItem> __deletionAdapterOfLikedSongItem;

  public LikedSongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLikedSongItem = new EntityInsertionAdapter<LikedSongItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `liked_song` (`trackPdId`,`trackType`,`availabilityStart`,`availabilityEnd`,`like`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikedSongItem value) {
        // The value from getTrackRefMdId goes into the `trackPdId` column; a null id is bound as
        // SQL NULL instead of being passed to bindString.
        if (value.getTrackRefMdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackRefMdId());
        }
        // Track type is stored as text; when the converter yields null, the column gets NULL.
        final String _tmp = __converters.trackTypeValueToString(value.getTrackType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Availability bounds are primitive longs, so they are bound directly with no null case.
        stmt.bindLong(3, value.getAvailabilityStart());
        stmt.bindLong(4, value.getAvailabilityEnd());
        // The like value is converted to text for the `like` column, with the same null handling
        // as the track type.
        final String _tmp_1 = __converters.likedTrackToString(value.getLike());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // Deletion matches on the id column `trackPdId` only; the other fields of the passed item are
    // ignored.
    this.__deletionAdapterOfLikedSongItem = new EntityDeletionOrUpdateAdapter<LikedSongItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `liked_song` WHERE `trackPdId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LikedSongItem value) {
        if (value.getTrackRefMdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackRefMdId());
        }
      }
    };
  }

  @Override
  public Object insert(final LikedSongItem likedSongItem,
      Continuation<? super Unit> continuation) {
    // The true flag marks the work as transactional; the returned Object is the Kotlin
    // suspend-function result as seen from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw; endTransaction in
        // finally then commits, or rolls back after an exception.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLikedSongItem.insert(likedSongItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final LikedSongItem likedSongItem,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has the item's id, the delete affects nothing and no error is raised.
          __deletionAdapterOfLikedSongItem.handle(likedSongItem);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final List<LikedSongItem> likedSongItems,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each item is bound and deleted in turn inside one transaction, so an exception part
          // way rolls back the deletions already made; an empty list deletes nothing.
          __deletionAdapterOfLikedSongItem.handleMultiple(likedSongItems);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<LikedSongItem>> getAll() {
    // Rows come back in ascending availabilityStart order; rows with equal starts have no defined
    // order.
    final String _sql = "select * from liked_song order by availabilityStart";
    // Zero bind arguments, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query is run outside a transaction. The callable re-runs on every
    // change to `liked_song`, reusing the same acquired statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{"liked_song"}, false, new Callable<List<LikedSongItem>>() {
      @Override
      public List<LikedSongItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column makes
          // getColumnIndexOrThrow throw instead of reading a wrong index.
          final int _cursorIndexOfTrackRefMdId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPdId");
          final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackType");
          final int _cursorIndexOfAvailabilityStart = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityStart");
          final int _cursorIndexOfAvailabilityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityEnd");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          // Capacity is the row count; an empty table yields an empty list, never null.
          final List<LikedSongItem> _result = new ArrayList<LikedSongItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LikedSongItem _item;
            final String _tmp;
            // The like value is read first because LikedSongItem takes it in its constructor; the
            // remaining columns are applied through setters.
            _tmp = _cursor.getString(_cursorIndexOfLike);
            final LikedTrack _tmpLike;
            _tmpLike = __converters.stringToLikedTrack(_tmp);
            _item = new LikedSongItem(_tmpLike);
            final String _tmpTrackRefMdId;
            // The `trackPdId` column is set back through setTrackRefMdId, mirroring how bind reads
            // it.
            _tmpTrackRefMdId = _cursor.getString(_cursorIndexOfTrackRefMdId);
            _item.setTrackRefMdId(_tmpTrackRefMdId);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTrackType);
            final TrackType.TrackTypeValue _tmpTrackType;
            _tmpTrackType = __converters.stringToTrackTypeValue(_tmp_1);
            _item.setTrackType(_tmpTrackType);
            final long _tmpAvailabilityStart;
            _tmpAvailabilityStart = _cursor.getLong(_cursorIndexOfAvailabilityStart);
            _item.setAvailabilityStart(_tmpAvailabilityStart);
            final long _tmpAvailabilityEnd;
            _tmpAvailabilityEnd = _cursor.getLong(_cursorIndexOfAvailabilityEnd);
            _item.setAvailabilityEnd(_tmpAvailabilityEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a converter or column lookup
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired statement is kept for every re-run of the LiveData and returned to Room's
        // pool only when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<LikedSongItem>> getAllByType(final TrackType.TrackTypeValue trackType) {
    // Same mapping as getAll, limited to rows of one track type.
    final String _sql = "select * from liked_song WHERE trackType = ? order by availabilityStart";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1.
    int _argIndex = 1;
    // The argument passes through the same converter used on insert, so it compares against the
    // stored text; if it converts to null, `trackType = NULL` matches no row and the LiveData
    // holds an empty list.
    final String _tmp = __converters.trackTypeValueToString(trackType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The track type is bound once here, so every re-query of this LiveData filters on the same
    // value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"liked_song"}, false, new Callable<List<LikedSongItem>>() {
      @Override
      public List<LikedSongItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTrackRefMdId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackPdId");
          final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackType");
          final int _cursorIndexOfAvailabilityStart = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityStart");
          final int _cursorIndexOfAvailabilityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilityEnd");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final List<LikedSongItem> _result = new ArrayList<LikedSongItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LikedSongItem _item;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLike);
            final LikedTrack _tmpLike;
            // As in getAll, the like column is parsed first to build the item.
            _tmpLike = __converters.stringToLikedTrack(_tmp_1);
            _item = new LikedSongItem(_tmpLike);
            final String _tmpTrackRefMdId;
            _tmpTrackRefMdId = _cursor.getString(_cursorIndexOfTrackRefMdId);
            _item.setTrackRefMdId(_tmpTrackRefMdId);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfTrackType);
            final TrackType.TrackTypeValue _tmpTrackType;
            _tmpTrackType = __converters.stringToTrackTypeValue(_tmp_2);
            _item.setTrackType(_tmpTrackType);
            final long _tmpAvailabilityStart;
            _tmpAvailabilityStart = _cursor.getLong(_cursorIndexOfAvailabilityStart);
            _item.setAvailabilityStart(_tmpAvailabilityStart);
            final long _tmpAvailabilityEnd;
            _tmpAvailabilityEnd = _cursor.getLong(_cursorIndexOfAvailabilityEnd);
            _item.setAvailabilityEnd(_tmpAvailabilityEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally for the same reason as in getAll.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
