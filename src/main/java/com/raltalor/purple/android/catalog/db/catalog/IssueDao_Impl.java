package com.raltalor.purple.android.catalog.db.catalog;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.catalog.type.IssueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO for the issues table. The read methods also attach each issue's publication and its
 * content rows, loading them in batched IN queries after the main query.
 */
public final class IssueDao_Impl extends CatalogIssueDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<CatalogIssueEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<CatalogIssueEntity> updateAdapter;

  private final SharedSQLiteStatement deleteStatement;

  /**
   * A single converter instance is shared by every adapter and every query in this DAO.
   */
  private final CatalogJsonConverter converter = new CatalogJsonConverter();

  public IssueDao_Impl(RoomDatabase database) {
    this.database = database;
    // This adapter and the next one are created but never kept
    new EntityInsertionAdapter<CatalogIssueEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          CatalogIssueEntity entity) {
        if (entity.getIssueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIssueId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getAlias() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAlias());
        }
        if (entity.getExternalId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalId());
        }
        // The type goes through the converter. When the converter returns null, the column is
        // written as NULL.
        final String _tmp = converter.issueTypeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.getContentLength());
        statement.bindLong(8, entity.getPublicationDate());
        if (entity.getProductId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductId());
        }
        // Booleans are written as 1 or 0 to match the != 0 checks on read.
        statement.bindLong(10, entity.isPurchasable() ? 1 : 0);
        statement.bindLong(11, entity.isPurchased() ? 1 : 0);
        // The purchase options are stored as a single JSON text column and read back with
        // jsonToPurchaseOptions.
        final String _tmp_1 = converter.purchaseOptionsToJson(entity.getPurchasedBy());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_1);
        }
        statement.bindLong(13, entity.isComingSoon() ? 1 : 0);
        statement.bindLong(14, entity.getDeleteOnLogout() ? 1 : 0);
        // The properties map is stored as JSON text and read back with jsonToMap.
        final String _tmp_2 = converter.mapToJson(entity.getProperties());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublicationId());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `issues` (`id`,`version`,`name`,`alias`,`externalId`,`type`,`contentLength`,`publicationDate`,`productId`,`isPurchasable`,`isPurchased`,`purchasedBy`,`isComingSoon`,`deleteOnLogout`,`properties`,`publicationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new EntityInsertionAdapter<CatalogIssueEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          CatalogIssueEntity entity) {
        if (entity.getIssueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIssueId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getAlias() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAlias());
        }
        if (entity.getExternalId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalId());
        }
        final String _tmp = converter.issueTypeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.getContentLength());
        statement.bindLong(8, entity.getPublicationDate());
        if (entity.getProductId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductId());
        }
        statement.bindLong(10, entity.isPurchasable() ? 1 : 0);
        statement.bindLong(11, entity.isPurchased() ? 1 : 0);
        final String _tmp_1 = converter.purchaseOptionsToJson(entity.getPurchasedBy());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_1);
        }
        statement.bindLong(13, entity.isComingSoon() ? 1 : 0);
        statement.bindLong(14, entity.getDeleteOnLogout() ? 1 : 0);
        final String _tmp_2 = converter.mapToJson(entity.getProperties());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublicationId());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `issues` (`id`,`version`,`name`,`alias`,`externalId`,`type`,`contentLength`,`publicationDate`,`productId`,`isPurchasable`,`isPurchased`,`purchasedBy`,`isComingSoon`,`deleteOnLogout`,`properties`,`publicationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Only this INSERT OR IGNORE adapter is kept for inserts. It backs insertAndReturnId.
    this.insertionAdapter = new EntityInsertionAdapter<CatalogIssueEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          CatalogIssueEntity entity) {
        if (entity.getIssueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIssueId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getAlias() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAlias());
        }
        if (entity.getExternalId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalId());
        }
        final String _tmp = converter.issueTypeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.getContentLength());
        statement.bindLong(8, entity.getPublicationDate());
        if (entity.getProductId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductId());
        }
        statement.bindLong(10, entity.isPurchasable() ? 1 : 0);
        statement.bindLong(11, entity.isPurchased() ? 1 : 0);
        final String _tmp_1 = converter.purchaseOptionsToJson(entity.getPurchasedBy());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_1);
        }
        statement.bindLong(13, entity.isComingSoon() ? 1 : 0);
        statement.bindLong(14, entity.getDeleteOnLogout() ? 1 : 0);
        final String _tmp_2 = converter.mapToJson(entity.getProperties());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublicationId());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `issues` (`id`,`version`,`name`,`alias`,`externalId`,`type`,`contentLength`,`publicationDate`,`productId`,`isPurchasable`,`isPurchased`,`purchasedBy`,`isComingSoon`,`deleteOnLogout`,`properties`,`publicationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Created but never kept
    new EntityDeletionOrUpdateAdapter<CatalogIssueEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          CatalogIssueEntity entity) {
        if (entity.getIssueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIssueId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `issues` WHERE `id` = ?";
      }
    };
    // Binds the 16 SET values in table column order, then the id again for the WHERE clause, 17
    // parameters in total.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CatalogIssueEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          CatalogIssueEntity entity) {
        if (entity.getIssueId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIssueId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getAlias() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAlias());
        }
        if (entity.getExternalId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExternalId());
        }
        final String _tmp = converter.issueTypeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.getContentLength());
        statement.bindLong(8, entity.getPublicationDate());
        if (entity.getProductId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getProductId());
        }
        statement.bindLong(10, entity.isPurchasable() ? 1 : 0);
        statement.bindLong(11, entity.isPurchased() ? 1 : 0);
        final String _tmp_1 = converter.purchaseOptionsToJson(entity.getPurchasedBy());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_1);
        }
        statement.bindLong(13, entity.isComingSoon() ? 1 : 0);
        statement.bindLong(14, entity.getDeleteOnLogout() ? 1 : 0);
        final String _tmp_2 = converter.mapToJson(entity.getProperties());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_2);
        }
        if (entity.getPublicationId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPublicationId());
        }
        // Position 17 is the WHERE id. It repeats position 1 because the SET clause rewrites id
        // with the same value.
        if (entity.getIssueId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getIssueId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `issues` SET `id` = ?,`version` = ?,`name` = ?,`alias` = ?,`externalId` = ?,`type` = ?,`contentLength` = ?,`publicationDate` = ?,`productId` = ?,`isPurchasable` = ?,`isPurchased` = ?,`purchasedBy` = ?,`isComingSoon` = ?,`deleteOnLogout` = ?,`properties` = ?,`publicationId` = ? WHERE `id` = ?";
      }
    };
    // A shared statement that is compiled once and reused. It is taken with a() and must be handed
    // back with release().
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM issues where id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the issue, or updates the stored row of the same id, in one transaction. An update in
   * place keeps the issue's contents and preview rows, which a REPLACE would delete by cascade.
   */
  @Override
  public void insert(final CatalogIssueEntity entity) {
    database.beginTransaction();
    try {
      // setTransactionSuccessful() is skipped if this call throws, while endTransaction() still
      // runs in the finally block.
      if (insertionAdapter.insertAndReturnId(entity) == -1) {
        updateAdapter.handle(entity);
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int insertAll(final List<? extends CatalogIssueEntity> records) {
    database.beginTransaction();
    try {
      for (CatalogIssueEntity record : records) {
        insert(record);
      }
      database.setTransactionSuccessful();
      return records.size();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Uses the INSERT OR IGNORE adapter, so an id that already exists leaves the stored row
   * untouched. As usual in Room, -1 is returned when the row is ignored.
   */
  @Override
  public long insertAndReturnId(final CatalogIssueEntity issue) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(issue);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Matches the row by id. An entity whose id is not in the table updates nothing and does not
   * throw.
   */
  @Override
  public void update(final CatalogIssueEntity issue) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(issue);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Nothing is deleted until the Completable is subscribed, and each subscription repeats the
   * delete. A missing id deletes nothing and completes normally.
   */
  @Override
  public io.reactivex.Completable deleteById(final String id) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        // A null id is bound as NULL. Since "id = NULL" never matches, nothing is deleted.
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          // The statement is released after database.endTransaction() on every path, so the next call can take
          // it back even after a failure.
          deleteStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.Single<List<DatabaseCatalogIssue>> getAll() {
    // The column order here differs from the insert order. That is harmless, because every index
    // is looked up by column name.
    final String _sql = "SELECT `id`, `version`, `name`, `alias`, `externalId`, `type`, `contentLength`, `publicationDate`, `isPurchasable`, `isPurchased`, `purchasedBy`, `productId`, `publicationId`, `isComingSoon`, `deleteOnLogout`, `properties` from issues";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs each time the Single is subscribed, not when getAll is called.
    return RxRoom.createSingle(new Callable<List<DatabaseCatalogIssue>>() {
      @Override
      public List<DatabaseCatalogIssue> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            // First pass: this collects the distinct publication ids and issue ids so their
            // related rows can be fetched in batched queries, not one query per row.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              // The null value is only a placeholder that loadPublications fills in. A repeated
              // publication id is stored once.
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              // An empty list is created for each issue up front, so issues with no content rows
              // still end up with an empty, non-null list.
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            // Rewinds to before the first row, so the second moveToNext loop starts again at row
            // 0. Without this, the second loop would see no rows.
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              // Must run after the key pass and before rows are built. The issues read their
              // publication from this filled map.
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            // The capacity is set to the row count, because every row becomes exactly one issue.
            final List<DatabaseCatalogIssue> _result = new ArrayList<DatabaseCatalogIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              // Booleans are stored as integers, with 1 for true and 0 for false. Any nonzero
              // value reads as true.
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              // Gives null when the publication id was null or no publications row matched.
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              // Falls back to a new empty list, so the constructor never receives a null contents
              // list.
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result.add(new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2));
            }
            // database.setTransactionSuccessful() is reached only when every row was built without throwing. database.endTransaction()
            // runs in finally on every path.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // In this Rx variant the query object is released only when the callable is finalized, not
      // after each run, so it stays usable for re-subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object loadAll(kotlin.coroutines.Continuation<? super List<DatabaseCatalogIssue>> continuation) {
    final String _sql = "SELECT `id`, `version`, `name`, `alias`, `externalId`, `type`, `contentLength`, `publicationDate`, `isPurchasable`, `isPurchased`, `purchasedBy`, `productId`, `publicationId`, `isComingSoon`, `deleteOnLogout`, `properties` from issues WHERE deleteOnLogout = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The coroutine may be cancelled through this signal while the query is in flight.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<DatabaseCatalogIssue>>() {
      @Override
      public List<DatabaseCatalogIssue> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            final List<DatabaseCatalogIssue> _result = new ArrayList<DatabaseCatalogIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result.add(new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2));
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The query object is released right after the single run, unlike the Rx variants,
            // which release it in finalize.
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public io.reactivex.Maybe<DatabaseCatalogIssue> findByAlias(final String alias) {
    // LIMIT 1: when several issues share an alias, one arbitrary matching row is returned.
    final String _sql = "SELECT * from issues WHERE alias = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null alias is bound as NULL. Because "alias = NULL" never matches in SQL, the Maybe then
    // completes empty.
    if (alias == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, alias);
    }
    return io.reactivex.Maybe.fromCallable(new Callable<DatabaseCatalogIssue>() {
      @Override
      public DatabaseCatalogIssue call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            final DatabaseCatalogIssue _result;
            // The cursor was rewound to -1 above, so moveToFirst lands on the single row. If there
            // are no rows, the result is null and the Maybe completes without a value.
            if(_cursor.moveToFirst()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result = new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2);
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Maybe<DatabaseCatalogIssue> findByExternalId(final String externalId) {
    // LIMIT 1: if externalId values repeat, only one row is returned.
    final String _sql = "SELECT * from issues WHERE externalId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null externalId is bound as NULL. Because "externalId = NULL" never matches, the Maybe
    // completes empty.
    if (externalId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, externalId);
    }
    return io.reactivex.Maybe.fromCallable(new Callable<DatabaseCatalogIssue>() {
      @Override
      public DatabaseCatalogIssue call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            final DatabaseCatalogIssue _result;
            if(_cursor.moveToFirst()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result = new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2);
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Maybe<DatabaseCatalogIssue> findFlowableById(final String id) {
    // Unlike the other lookups, this has no LIMIT. Only the first row is used, since id is
    // expected to be unique.
    final String _sql = "SELECT * from issues WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id never matches a row, so the Maybe completes empty.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // The query is deferred until subscription and runs once for each subscriber.
    return io.reactivex.Maybe.fromCallable(new Callable<DatabaseCatalogIssue>() {
      @Override
      public DatabaseCatalogIssue call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            final DatabaseCatalogIssue _result;
            if(_cursor.moveToFirst()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result = new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2);
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the calling thread and returns null when no row matches the id.
   */
  @Override
  public DatabaseCatalogIssue getById(final String id) {
    final String _sql = "SELECT * from issues WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // database.assertNotSuspendingTransaction() is called before database.beginTransaction(), matching the order used by the other synchronous
    // methods in this class.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
        final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
        final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
        final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
        final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
        final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
        final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
        final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
        final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
        final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
        final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
        final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
        final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
          _collectionPublications.put(_tmpKey, null);
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
          if (_tmpIssueContentsCollection == null) {
            _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
            _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
          }
        }
        _cursor.moveToPosition(-1);
        // _collectionPublications
        {
          loadPublications(_collectionPublications);
        }
        // _collectionIssueContents
        {
          loadIssueContents(_collectionIssueContents);
        }
        final DatabaseCatalogIssue _result;
        if(_cursor.moveToFirst()) {
          // Named id_1 so it does not shadow the id parameter that was bound above.
          final String id_1;
          if (_cursor.isNull(_cursorIndexOfId)) {
            id_1 = null;
          } else {
            id_1 = _cursor.getString(_cursorIndexOfId);
          }
          final int version;
          version = _cursor.getInt(_cursorIndexOfVersion);
          final String name;
          if (_cursor.isNull(_cursorIndexOfName)) {
            name = null;
          } else {
            name = _cursor.getString(_cursorIndexOfName);
          }
          final String alias;
          if (_cursor.isNull(_cursorIndexOfAlias)) {
            alias = null;
          } else {
            alias = _cursor.getString(_cursorIndexOfAlias);
          }
          final String externalId;
          if (_cursor.isNull(_cursorIndexOfExternalId)) {
            externalId = null;
          } else {
            externalId = _cursor.getString(_cursorIndexOfExternalId);
          }
          final IssueType type;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          type = converter.issueTypeFromString(_tmp);
          final long contentLength;
          contentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final long publicationDate;
          publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
          final String productId;
          if (_cursor.isNull(_cursorIndexOfProductId)) {
            productId = null;
          } else {
            productId = _cursor.getString(_cursorIndexOfProductId);
          }
          final boolean isPurchasable;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
          isPurchasable = _tmp_1 != 0;
          final boolean isPurchased;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
          isPurchased = _tmp_2 != 0;
          final Set<CatalogPurchaseOption> purchasedBy;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
          }
          purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
          final boolean isComingSoon;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
          isComingSoon = _tmp_4 != 0;
          final boolean deleteOnLogout;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
          deleteOnLogout = _tmp_5 != 0;
          final Map<String, String> properties;
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfProperties)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
          }
          properties = converter.jsonToMap(_tmp_6);
          final String publicationId;
          if (_cursor.isNull(_cursorIndexOfPublicationId)) {
            publicationId = null;
          } else {
            publicationId = _cursor.getString(_cursorIndexOfPublicationId);
          }
          final DatabaseCatalogPublication _tmpPublicationsItem;
          final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
          _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
          final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
          final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
          _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
          final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
          if(_tmpIssueContentsCollection_1 == null) {
            _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
          } else {
            _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
          }
          _result = new DatabaseCatalogIssue(id_1,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2);
        } else {
          _result = null;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released after this one use, so the same statement object is never reused.
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Binds one placeholder per list element. An empty list gives "IN ()", which returns no rows.
   * Each null element is bound as NULL and matches nothing.
   */
  @Override
  public Object findByIds(final List<String> ids, kotlin.coroutines.Continuation<? super List<DatabaseCatalogIssue>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from issues WHERE id IN (");
    final int _inputSize = ids.size();
    // Appends one "?" per id, separated by commas. For 3 ids this gives "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders, or binding would run past the
    // query's slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound from index 1 in list order, matching the placeholders.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<DatabaseCatalogIssue>>() {
      @Override
      public List<DatabaseCatalogIssue> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationDate");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfIsPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchasable");
            final int _cursorIndexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchased");
            final int _cursorIndexOfPurchasedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedBy");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "isComingSoon");
            final int _cursorIndexOfDeleteOnLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteOnLogout");
            final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionIssueContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublications.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection = _collectionIssueContents.get(_tmpKey_1);
              if (_tmpIssueContentsCollection == null) {
                _tmpIssueContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionIssueContents.put(_tmpKey_1, _tmpIssueContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // _collectionPublications
            {
              loadPublications(_collectionPublications);
            }
            // _collectionIssueContents
            {
              loadIssueContents(_collectionIssueContents);
            }
            // If ids repeat in the input, the rows are not duplicated. The result has one entry
            // per matching row, not one per input id.
            final List<DatabaseCatalogIssue> _result = new ArrayList<DatabaseCatalogIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String id;
              if (_cursor.isNull(_cursorIndexOfId)) {
                id = null;
              } else {
                id = _cursor.getString(_cursorIndexOfId);
              }
              final int version;
              version = _cursor.getInt(_cursorIndexOfVersion);
              final String name;
              if (_cursor.isNull(_cursorIndexOfName)) {
                name = null;
              } else {
                name = _cursor.getString(_cursorIndexOfName);
              }
              final String alias;
              if (_cursor.isNull(_cursorIndexOfAlias)) {
                alias = null;
              } else {
                alias = _cursor.getString(_cursorIndexOfAlias);
              }
              final String externalId;
              if (_cursor.isNull(_cursorIndexOfExternalId)) {
                externalId = null;
              } else {
                externalId = _cursor.getString(_cursorIndexOfExternalId);
              }
              final IssueType type;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfType);
              }
              type = converter.issueTypeFromString(_tmp);
              final long contentLength;
              contentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final long publicationDate;
              publicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              final String productId;
              if (_cursor.isNull(_cursorIndexOfProductId)) {
                productId = null;
              } else {
                productId = _cursor.getString(_cursorIndexOfProductId);
              }
              final boolean isPurchasable;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
              isPurchasable = _tmp_1 != 0;
              final boolean isPurchased;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
              isPurchased = _tmp_2 != 0;
              final Set<CatalogPurchaseOption> purchasedBy;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
              }
              purchasedBy = converter.jsonToPurchaseOptions(_tmp_3);
              final boolean isComingSoon;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
              isComingSoon = _tmp_4 != 0;
              final boolean deleteOnLogout;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
              deleteOnLogout = _tmp_5 != 0;
              final Map<String, String> properties;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfProperties)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
              }
              properties = converter.jsonToMap(_tmp_6);
              final String publicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                publicationId = null;
              } else {
                publicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublicationsItem;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublicationsItem = _collectionPublications.get(_tmpKey_2);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
              _tmpIssueContentsCollection_1 = _collectionIssueContents.get(_tmpKey_3);
              final ArrayList<DatabaseCatalogIssueContent> _tmpIssueContentsCollection_2;
              if(_tmpIssueContentsCollection_1 == null) {
                _tmpIssueContentsCollection_2 = new ArrayList<DatabaseCatalogIssueContent>();
              } else {
                _tmpIssueContentsCollection_2 = _tmpIssueContentsCollection_1;
              }
              _result.add(new DatabaseCatalogIssue(id,version,name,alias,externalId,type,contentLength,publicationDate,isPurchasable,isPurchased,purchasedBy,productId,publicationId,isComingSoon,deleteOnLogout,properties,_tmpPublicationsItem,_tmpIssueContentsCollection_2));
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Fills each issue id's pre-made list with its issue_contents rows. The caller must create one
   * list per key before the call, because lists are only appended to and never created here.
   */
  private void loadIssueContents(
      final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means there is nothing to query, so no statement is built. This happens when the
    // outer cursor returned no rows.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Each IN query binds one argument per key, so larger maps are split into chunks of at most
    // 999 keys. For example, 2500 issue ids become three queries of 999, 999 and 502 keys.
    if(_map.size() > 999) {
      ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk holds the very same list objects as the outer map, so rows added by the
        // recursive call land in the outer map with no copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A chunk is flushed as soon as it reaches 999 entries, and a fresh map is started for the
        // next keys.
        if (_tmpIndex == 999) {
          loadIssueContents(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
          _tmpIndex = 0;
        }
      }
      // This flushes the last partial chunk, for example the 502 keys left after two full chunks
      // from 2500. The check skips an empty call when the size is an exact multiple of 999.
      if(_tmpIndex > 0) {
        loadIssueContents(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId` FROM `issue_contents` WHERE `issueId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order at positions 1 to n, matching the placeholders appended just
    // above.
    for (String _item : __mapKeySet) {
      // A null issue id is bound as NULL. In SQL, IN never matches NULL, so such an issue gets no
      // content rows.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // This runs inside the caller's surrounding database.beginTransaction()/g() bracket, so the related rows come
    // from the same view as the main cursor.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "issueId");
      // If the result has no issueId column, nothing can be matched to its issue, so the lists are
      // left empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<DatabaseCatalogIssueContent> _tmpItem = _map.get(_tmpKey);
        // Rows whose issueId is not one of the requested keys are skipped. Every requested key
        // already maps to a list, so matching rows are always added.
        if(_tmpItem != null) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final CatalogIssueContentType _tmpType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          _tmpType = converter.contentTypeFromString(_tmp);
          final String _tmpIssueId;
          if (_cursor.isNull(_cursorIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
          }
          final String _tmpPreviewIssueId;
          if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
            _tmpPreviewIssueId = null;
          } else {
            _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
          }
          _tmpItem.add(new DatabaseCatalogIssueContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpIssueId,_tmpPreviewIssueId));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each publication id's null placeholder with the matching publications row. Keys with
   * no matching row keep null.
   */
  private void loadPublications(
      final ArrayMap<String, DatabaseCatalogPublication> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means there is nothing to query, so no statement is built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits the keys into chunks of 999, as loadIssueContents does. Here the values are newly
    // built objects rather than shared lists, so each chunk's results must be copied back.
    if(_map.size() > 999) {
      ArrayMap<String, DatabaseCatalogPublication> _tmpInnerMap = new ArrayMap<String, DatabaseCatalogPublication>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the key is carried over; the value stays null until the recursive call fills it in.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadPublications(_tmpInnerMap);
          // Copies the publications found for this chunk back into the caller's map. Without this
          // step every publication would stay null.
          _map.putAll((java.util.Map) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, DatabaseCatalogPublication>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        loadPublications(_tmpInnerMap);
        // Copies back the results for the final partial chunk.
        _map.putAll((java.util.Map) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`type`,`tocPageLabelsEnabled`,`tocStyle`,`properties` FROM `publications` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If there is no id column, no row can be matched, so every publication stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTocPageLabelsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "tocPageLabelsEnabled");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tocStyle");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only keys that were requested are filled in. A key whose publication row does not exist
        // keeps its null value, so the issue gets a null publication.
        if (_map.containsKey(_tmpKey)) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final PublicationType _tmpType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          _tmpType = converter.publicationTypeFromString(_tmp);
          final boolean _tmpTocPageLabelsEnabled;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfTocPageLabelsEnabled);
          _tmpTocPageLabelsEnabled = _tmp_1 != 0;
          final CatalogPublicationTocStyle _tmpTocStyle;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfTocStyle)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfTocStyle);
          }
          _tmpTocStyle = converter.tocStyleFromString(_tmp_2);
          final Map<String, String> _tmpProperties;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfProperties)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfProperties);
          }
          _tmpProperties = converter.jsonToMap(_tmp_3);
          // This overwrites the null placeholder put in by the caller. A given id is stored only
          // once, even when many issues share that publication.
          _map.put(_tmpKey, new DatabaseCatalogPublication(_tmpId,_tmpName,_tmpType,_tmpTocPageLabelsEnabled,_tmpTocStyle,_tmpProperties));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list. This DAO creates its converter itself and needs none to be supplied.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
