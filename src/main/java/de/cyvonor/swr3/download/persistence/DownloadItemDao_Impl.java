/*
 * Implements DownloadItemDao on the Room database, turning each DownloadItem property into a
 * column through a shared Converters instance. insert and delete run blocking inside a
 * transaction. Both queries return LiveData from the invalidation tracker, which reruns the cursor
 * mapping whenever download_item changes.
 */
package de.cyvonor.swr3.download.persistence;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.pojo.ContentEntry;
import de.cyvonor.swr3.download.DownloadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemDao_Impl implements DownloadItemDao {
  private final RoomDatabase __db;

  // Compiles the INSERT once and reuses it for every insert call.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Shared DELETE statement, acquired per call and released afterwards so later calls can reuse
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final Converters __converters = new Converters();

  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting contentId 7 twice leaves one row, holding the second item's
        // values.
        return "INSERT OR REPLACE INTO `download_item` (`contentId`,`downloadId`,`filePath`,`content`,`contentType`,`downloadState`,`collection`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Bind positions 1 to 7 follow the column order of the INSERT above.
        stmt.bindLong(1, value.getContentId());
        stmt.bindLong(2, value.getDownloadId());
        stmt.bindString(3, value.getFilePath());
        stmt.bindString(4, __converters.contentAudioToString(value.getContent()));
        stmt.bindString(5, __converters.contentTypeToString(value.getContentType()));
        stmt.bindString(6, __converters.downloadStateToString(value.getDownloadState()));
        final String _tmp = __converters.contentCollectionToString(value.getCollection());
        // A null from the converter is bound as SQL NULL; the nullable collection column allows
        // it.
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM download_item WHERE contentId = ?";
      }
    };
  }

  @Override
  public void insert(final DownloadItem item) {
    // Room check before blocking work that is not allowed inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long contentId) {
    __db.assertNotSuspendingTransaction();
    // Bound before the transaction starts. The release in finally returns the statement even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, contentId);
    __db.beginTransaction();
    try {
      // A contentId with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DownloadItem>> getAll() {
    final String _sql = "SELECT * FROM download_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return createLiveData(_statement);
  }

  @Override
  public LiveData<List<DownloadItem>> getAllByType(final SubContentType type) {
    final String _sql = "SELECT * FROM download_item WHERE contentType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Uses the same converter the insert binds with, so the text compares equal to the stored
    // contentType.
    _statement.bindString(1, __converters.contentTypeToString(type));
    return createLiveData(_statement);
  }

  /**
   * The query runs again on every change to `download_item`, reusing the acquired statement.
   */
  private LiveData<List<DownloadItem>> createLiveData(final RoomSQLiteQuery _statement) {
    // The false flag runs the query outside a transaction. The callable runs once on first
    // observation and again after each invalidation of download_item.
    return __db.getInvalidationTracker().createLiveData(new String[]{"download_item"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up on each run; a missing column throws instead of reading
          // a wrong index.
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          // Sized to the row count, so an empty table yields an empty list, not null.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
            final long _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
            final String _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final ContentEntry _tmpContent = __converters.stringToContentAudio(_cursor.getString(_cursorIndexOfContent));
            final SubContentType _tmpContentType = __converters.stringToContentType(_cursor.getString(_cursorIndexOfContentType));
            final DownloadState _tmpDownloadState = __converters.stringToDownloadState(_cursor.getString(_cursorIndexOfDownloadState));
            final ContentCollection _tmpCollection;
            // A NULL column becomes a null collection without passing through the converter.
            if (_cursor.isNull(_cursorIndexOfCollection)) {
              _tmpCollection = null;
            } else {
              _tmpCollection = __converters.stringToContentCollection(_cursor.getString(_cursorIndexOfCollection));
            }
            _result.add(new DownloadItem(_tmpContentId, _tmpDownloadId, _tmpFilePath, _tmpContent, _tmpContentType, _tmpDownloadState, _tmpCollection));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused across reruns, so it is released only when the callable is
        // collected.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Converters is created directly in this class, so nothing needs supplying.
    return Collections.emptyList();
  }
}
