/*
 * Stores and loads preview issues through Room, and turns each row of the preview_issues table
 * into a DatabaseCatalogPreviewIssue with its publication, its issue and its list of contents
 * attached. Writes use prepared statement adapters held in fields, and insert combines
 * insert-or-ignore with update so that it works as an upsert. Every read runs inside a transaction
 * in two passes over one cursor. The first pass collects the keys of related rows into maps, the
 * private fetch helpers fill those maps with batched IN queries, and the second pass builds each
 * result by looking up that row's keys in the filled maps. The issue helper repeats the same
 * pattern one level down, loading each issue's publication and contents before it builds the
 * issue.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreviewIssueDaoImpl extends CatalogPreviewIssueDao {
  // Database that every adapter, cursor and transaction in this class runs against. The
  // constructor hands it to each statement adapter.
  private final RoomDatabase __db;

  // INSERT OR IGNORE adapter, used by insert and insertAndReturnId. When a row hits a constraint
  // conflict it is skipped instead of raising an error, and insertAndReturnId reports -1 for it
  // instead of a row id.
  private final EntityInsertionAdapter<CatalogPreviewIssueEntity> __insertAdapterIgnoreOfCatalogPreviewIssueEntity;

  // UPDATE OR ABORT adapter that matches rows by id. It is used directly by update and as the
  // fallback when insert finds that the row already exists.
  private final EntityDeletionOrUpdateAdapter<CatalogPreviewIssueEntity> __updateAdapterOfCatalogPreviewIssueEntity;

  // Statement for deleteById. acquire hands out the cached statement, or a fresh one when the
  // cached one is busy, so each use must be paired with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Converter that turns stored strings and JSON text into enum, set and map values while rows are
  // read. One instance is shared by all fetch helpers and query methods of this DAO.
  private final CatalogJsonConverter __converters = new CatalogJsonConverter();

  // Builds each statement adapter once, so later calls only bind values and execute them. The SQL
  // text of each adapter fixes the order of its bind positions.
  public PreviewIssueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Adapters for the other conflict strategies and for deletion are built but not kept.
    new EntityInsertionAdapter<CatalogPreviewIssueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `preview_issues` (`id`,`version`,`contentLength`,`issueId`,`publicationId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogPreviewIssueEntity value) {
        // Nullable string columns are bound with bindNull when they are null, because the Android
        // statement binding rejects a null passed to bindString. The same pattern appears in every
        // bind method below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // version and contentLength come from primitive getters, so they are bound without a null
        // check.
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    new EntityInsertionAdapter<CatalogPreviewIssueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `preview_issues` (`id`,`version`,`contentLength`,`issueId`,`publicationId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogPreviewIssueEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    // This is the only insertion adapter kept in a field. Both write paths that insert go through
    // its OR IGNORE conflict handling.
    this.__insertAdapterIgnoreOfCatalogPreviewIssueEntity = new EntityInsertionAdapter<CatalogPreviewIssueEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `preview_issues` (`id`,`version`,`contentLength`,`issueId`,`publicationId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogPreviewIssueEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<CatalogPreviewIssueEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `preview_issues` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogPreviewIssueEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Kept for update and for the upsert fallback in insert. It writes all five columns of the row
    // whose id matches.
    this.__updateAdapterOfCatalogPreviewIssueEntity = new EntityDeletionOrUpdateAdapter<CatalogPreviewIssueEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `preview_issues` SET `id` = ?,`version` = ?,`contentLength` = ?,`issueId` = ?,`publicationId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogPreviewIssueEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getContentLength());
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
        // Position 6 binds the id a second time for the WHERE clause, so the row is found by its
        // id and that id is written back unchanged. For an entity with id "p1" the statement runs
        // SET id='p1', … WHERE id='p1'.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    // Deletes by the raw id string rather than by an entity, so callers can remove a row without
    // loading it first.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM preview_issues where id = ?";
        return _query;
      }
    };
  }

  // Replaces each null placeholder value in _map, which is keyed by issue id, with a fully built
  // DatabaseCatalogIssue. That issue carries its publication and its content list, both loaded
  // through the other fetch helpers. Keys with no matching row keep a null value.
  private void __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(
      final ArrayMap<String, DatabaseCatalogIssue> _map) {
    // Callers fill the keys and leave the values null, and this method only replaces those values.
    // An empty key set means there is nothing to look up.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      // Worked example: 2500 keys are split into batches of 999, 999 and 502. Each full batch is
      // sent when _tmpIndex reaches 999, and the final 502 are sent after the loop. Each batch
      // recurses with no more than 999 keys, so the recursion takes the direct query path.
      ArrayMap<String, DatabaseCatalogIssue> _tmpInnerMap = new ArrayMap<String, DatabaseCatalogIssue>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the keys are copied into the batch map. Its values start as null placeholders, just
        // as in the caller's map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_tmpInnerMap);
          // The batch map is separate from _map, and the recursion writes new values into the
          // batch map, so its results have to be copied back into _map.
          _map.putAll((java.util.Map) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, DatabaseCatalogIssue>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the leftover batch that never reached 999 keys. Without this step the keys after the
      // last full batch would never be queried.
      if (_tmpIndex > 0) {
        __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_tmpInnerMap);
        _map.putAll((java.util.Map) _tmpInnerMap);
      }
      return;
    }
    // Builds one "?" placeholder per key, so three keys produce "IN (?,?,?)" and three bind
    // arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`version`,`name`,`alias`,`externalId`,`type`,`contentLength`,`publicationDate`,`isPurchasable`,`isPurchased`,`purchasedBy`,`productId`,`publicationId`,`isComingSoon`,`deleteOnLogout`,`properties` FROM `issues` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the iteration order of the key set, starting at position 1, which matches
    // the order of the placeholders. A null key is bound as NULL, and in SQL `id IN (NULL)`
    // matches no row.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If the result has no id column, no row can be matched to a key, so the method returns and
      // every value in _map stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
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
      // Maps for the nested relations of each issue, keyed by publication id and by issue id. They
      // are filled in the first pass over the cursor and resolved before the second pass.
      final ArrayMap<String, DatabaseCatalogPublication> _collectionPublications = new ArrayMap<String, DatabaseCatalogPublication>();
      final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
      while (_cursor.moveToNext()) {
        // A null publicationId becomes a null key. That key matches no publication row, so such an
        // issue ends up with a null publication.
        final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
        _collectionPublications.put(_tmpKey, null);
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
        ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_1);
        // Creates exactly one empty list per issue id, even when several rows share that id. The
        // content helper only appends to lists that already exist here.
        if (_tmpContentsCollection == null) {
          _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
          _collectionContents.put(_tmpKey_1, _tmpContentsCollection);
        }
      }
      // Rewinds the cursor to before the first row so that the second moveToNext loop starts again
      // at row one.
      _cursor.moveToPosition(-1);
      // Both nested maps must be filled before the second pass, because that pass reads the
      // publication and the content list from them while it builds each issue.
      __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublications);
      __fetchRelationshipissueContentsAsDatabaseCatalogIssueContent(_collectionContents);
      while (_cursor.moveToNext()) {
        final String _tmpKey_2 = _cursor.getString(_itemKeyIndex);
        // Builds only the rows whose id was requested, so a row returned for an unrequested key
        // leaves _map untouched.
        if (_map.containsKey(_tmpKey_2)) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpAlias;
          if (_cursor.isNull(_cursorIndexOfAlias)) {
            _tmpAlias = null;
          } else {
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
          }
          final String _tmpExternalId;
          if (_cursor.isNull(_cursorIndexOfExternalId)) {
            _tmpExternalId = null;
          } else {
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
          }
          final IssueType _tmpType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfType);
          }
          // The type column is read as text, or as null, and the shared converter maps it to an
          // IssueType.
          _tmpType = __converters.issueTypeFromString(_tmp);
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final long _tmpPublicationDate;
          _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
          final boolean _tmpIsPurchasable;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsPurchasable);
          // SQLite stores booleans as integers, so any non-zero value is true. For example, 1 and
          // 2 both give true and 0 gives false.
          _tmpIsPurchasable = _tmp_1 != 0;
          final boolean _tmpIsPurchased;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPurchased);
          _tmpIsPurchased = _tmp_2 != 0;
          final Set<CatalogPurchaseOption> _tmpPurchasedBy;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfPurchasedBy)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfPurchasedBy);
          }
          // purchasedBy is stored as JSON text, and the converter turns it into a set of purchase
          // options.
          _tmpPurchasedBy = __converters.jsonToPurchaseOptions(_tmp_3);
          final String _tmpProductId;
          if (_cursor.isNull(_cursorIndexOfProductId)) {
            _tmpProductId = null;
          } else {
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
          }
          final String _tmpPublicationId;
          if (_cursor.isNull(_cursorIndexOfPublicationId)) {
            _tmpPublicationId = null;
          } else {
            _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
          }
          final boolean _tmpIsComingSoon;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsComingSoon);
          _tmpIsComingSoon = _tmp_4 != 0;
          final boolean _tmpDeleteOnLogout;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfDeleteOnLogout);
          _tmpDeleteOnLogout = _tmp_5 != 0;
          final Map<String, String> _tmpProperties;
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfProperties)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfProperties);
          }
          _tmpProperties = __converters.jsonToMap(_tmp_6);
          final DatabaseCatalogPublication _tmpPublication_1;
          final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
          // Looks up the publication that was filled in above. The result is null when the key is
          // null or when no publication row matched.
          _tmpPublication_1 = _collectionPublications.get(_tmpKey_3);
          final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
          final String _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
          _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_4);
          // Falls back to a new empty list when no list was registered for this id, so the issue
          // is never built with a null contents list.
          final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
          // Replaces the null placeholder under the requested key with the built issue. The caller
          // later finds it under the same key.
          _map.put(_tmpKey_2, new DatabaseCatalogIssue(_tmpId,_tmpVersion,_tmpName,_tmpAlias,_tmpExternalId,_tmpType,_tmpContentLength,_tmpPublicationDate,_tmpIsPurchasable,_tmpIsPurchased,_tmpPurchasedBy,_tmpProductId,_tmpPublicationId,_tmpIsComingSoon,_tmpDeleteOnLogout,_tmpProperties,_tmpPublication_1,_tmpContents));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends issue_contents rows to the lists in _map, which is keyed by the row's issueId. Each
  // list must already exist, because rows whose key has no list are skipped.
  private void __fetchRelationshipissueContentsAsDatabaseCatalogIssueContent(
      final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch map holds the same list objects as _map, so rows appended during the batch
        // land directly in the caller's lists. That is why no values are copied back here, unlike
        // in the issue and publication helpers.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipissueContentsAsDatabaseCatalogIssueContent(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch. For example, 1200 keys are split into one batch of 999 and
      // then this one of 201.
      if (_tmpIndex > 0) {
        __fetchRelationshipissueContentsAsDatabaseCatalogIssueContent(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects contents by their issueId column, which separates them from the preview contents
    // that the helper at the end of the file selects by previewIssueId.
    _stringBuilder.append("SELECT `id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId` FROM `issue_contents` WHERE `issueId` IN (");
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The match key is the issueId column of each content row. If that column is missing, the
      // method returns and leaves every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "issueId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // get returns null for any issueId that was not requested, and such a row is skipped.
        final ArrayList<DatabaseCatalogIssueContent> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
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
          // The type text is mapped to a CatalogIssueContentType by the shared converter.
          _tmpType = __converters.contentTypeFromString(_tmp);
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
          final DatabaseCatalogIssueContent _item_1 = new DatabaseCatalogIssueContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpIssueId,_tmpPreviewIssueId);
          // Rows are appended in the order the cursor returns them. The query has no ORDER BY, so
          // the list order follows whatever order SQLite produces.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null placeholder in _map, which is keyed by publication id, with the publication
  // loaded from the publications table. Keys without a matching row keep a null value.
  private void __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(
      final ArrayMap<String, DatabaseCatalogPublication> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      ArrayMap<String, DatabaseCatalogPublication> _tmpInnerMap = new ArrayMap<String, DatabaseCatalogPublication>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Copies only the keys into the batch map. The recursion fills the batch map's values,
        // which are then copied back into _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_tmpInnerMap);
          // Moves the batch's results into _map, since the batch map is a separate map.
          _map.putAll((java.util.Map) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, DatabaseCatalogPublication>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_tmpInnerMap);
        _map.putAll((java.util.Map) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder is added per publication id, and the keys are bound in the order of the key
    // set.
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // Without an id column no row can be matched, so every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTocPageLabelsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "tocPageLabelsEnabled");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "tocStyle");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Skips rows whose id was not requested, so only existing keys are overwritten.
        if (_map.containsKey(_tmpKey)) {
          final DatabaseCatalogPublication _item_1;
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
          // The type and tocStyle columns are text that the shared converter maps to
          // PublicationType and CatalogPublicationTocStyle values.
          _tmpType = __converters.publicationTypeFromString(_tmp);
          final boolean _tmpTocPageLabelsEnabled;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfTocPageLabelsEnabled);
          // A non-zero integer means the page labels flag is set.
          _tmpTocPageLabelsEnabled = _tmp_1 != 0;
          final CatalogPublicationTocStyle _tmpTocStyle;
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfTocStyle)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfTocStyle);
          }
          _tmpTocStyle = __converters.tocStyleFromString(_tmp_2);
          final Map<String, String> _tmpProperties;
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfProperties)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfProperties);
          }
          // properties is JSON text that the converter turns into a string map.
          _tmpProperties = __converters.jsonToMap(_tmp_3);
          _item_1 = new DatabaseCatalogPublication(_tmpId,_tmpName,_tmpType,_tmpTocPageLabelsEnabled,_tmpTocStyle,_tmpProperties);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list, so the database does not need to supply any converter instances. This
  // class creates its own converter in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Upsert: it first tries INSERT OR IGNORE, and if the row is ignored it updates the row with the
  // same id. For example, inserting id "p1" when no such row exists stores a new row, while
  // inserting "p1" again with version 3 overwrites the stored row. Both steps run in one
  // transaction, so a failure in the update rolls back the attempt as a whole.
  @Override
  public void insert(CatalogPreviewIssueEntity catalogPreviewIssueEntity) {
    __db.beginTransaction();
    try {
      // -1 means the insert was ignored, which sends the entity to the update adapter, where it is
      // matched by its id.
      if (__insertAdapterIgnoreOfCatalogPreviewIssueEntity.insertAndReturnId(catalogPreviewIssueEntity) == -1) {
        __updateAdapterOfCatalogPreviewIssueEntity.handle(catalogPreviewIssueEntity);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs every insert in one outer transaction, and each nested insert joins it. If any record
  // throws, setTransactionSuccessful is never reached and none of the records are kept.
  @Override
  public int insertAll(final List<? extends CatalogPreviewIssueEntity> records) {
    __db.beginTransaction();
    try {
      for (CatalogPreviewIssueEntity record : records) {
        insert(record);
      }
      __db.setTransactionSuccessful();
      // Returns the number of records passed in, counting updates as well as new rows. Three
      // records, two new and one existing, return 3, and an empty list returns 0.
      return records.size();
    } finally {
      __db.endTransaction();
    }
  }

  // Plain insert-or-ignore that returns the new row id, or -1 if the row was ignored. Unlike
  // insert, it never falls back to an update.
  @Override
  public long insertAndReturnId(CatalogPreviewIssueEntity catalogPreviewIssue) {
    // Rejects the call when it is made from within a suspending transaction on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertAdapterIgnoreOfCatalogPreviewIssueEntity.insertAndReturnId(catalogPreviewIssue);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all columns of the row with the entity's id. If no row has that id, nothing changes
  // and no error is raised.
  @Override
  public void update(CatalogPreviewIssueEntity catalogPreviewIssue) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCatalogPreviewIssueEntity.handle(catalogPreviewIssue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Nothing runs until the Completable is subscribed, and each subscription binds and executes the
  // delete again. A null id is bound as NULL, and `id = NULL` matches no row.
  @Override
  public io.reactivex.Completable deleteById(final String id) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // The id is bound on each run of the callable, after the statement is acquired, so each
        // run holds its own binding.
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Releases the statement only after the transaction has ended, so the statement is back
          // in the shared slot whether or not the delete succeeded.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  // Emits every preview issue with its publication, its issue and its contents. The statement is
  // created once when getAll is called and is reused by each subscription. It is released only in
  // finalize, when the callable is garbage collected.
  @Override
  public io.reactivex.Single<List<DatabaseCatalogPreviewIssue>> getAll() {
    final String _sql = "SELECT `id`, `version`, `contentLength`, `issueId`, `publicationId` from preview_issues";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DatabaseCatalogPreviewIssue>>() {
      @Override
      public List<DatabaseCatalogPreviewIssue> call() {
        // The main query and the three relation queries run in one transaction, so they all read
        // the same state of the database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublication = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, DatabaseCatalogIssue> _collectionIssue = new ArrayMap<String, DatabaseCatalogIssue>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            // First pass: records the publication and issue keys as null placeholders, and creates
            // one empty contents list per preview id. Duplicate keys collapse into one map entry,
            // so each related row is fetched only once.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublication.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueId);
              _collectionIssue.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_2);
              if (_tmpContentsCollection == null) {
                _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionContents.put(_tmpKey_2, _tmpContentsCollection);
              }
            }
            // Rewinds before the second pass. Otherwise the loop below would start past the last
            // row and return an empty list.
            _cursor.moveToPosition(-1);
            // The three maps are filled before any result is built. The issue helper loads that
            // issue's own publication and contents itself.
            __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublication);
            __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_collectionIssue);
            // Contents here are matched by previewIssueId, which differs from the issueId matching
            // that the issue helper uses.
            __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_collectionContents);
            // The cursor's row count is used as the initial capacity, since the result gets
            // exactly one entry per row.
            final List<DatabaseCatalogPreviewIssue> _result = new ArrayList<DatabaseCatalogPreviewIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DatabaseCatalogPreviewIssue _item;
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final int _tmpVersion;
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
              final long _tmpContentLength;
              _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final String _tmpIssueId;
              if (_cursor.isNull(_cursorIndexOfIssueId)) {
                _tmpIssueId = null;
              } else {
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
              }
              final String _tmpPublicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                _tmpPublicationId = null;
              } else {
                _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublication_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
              // Each relation is looked up by the row's key. It is null when the key column was
              // null or when no related row was found.
              _tmpPublication_1 = _collectionPublication.get(_tmpKey_3);
              final DatabaseCatalogIssue _tmpIssue_1;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIssueId);
              _tmpIssue_1 = _collectionIssue.get(_tmpKey_4);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_5);
              // Rows without registered contents still get an empty list, never null.
              final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
              _item = new DatabaseCatalogPreviewIssue(_tmpId,_tmpVersion,_tmpContentLength,_tmpIssueId,_tmpPublicationId,_tmpPublication_1,_tmpIssue_1,_tmpContents);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement only when the callable is finalized, because every subscription
        // reruns the same query.
        _statement.release();
      }
    });
  }

  // Coroutine form of getAll. The true argument runs the work in a transaction, and the
  // cancellation signal lets a cancelled coroutine stop the query. The statement is released in
  // the finally below, so each call runs its query once.
  @Override
  public Object loadAll(kotlin.coroutines.Continuation<? super List<DatabaseCatalogPreviewIssue>> arg0) {
    final String _sql = "SELECT `id`, `version`, `contentLength`, `issueId`, `publicationId` from preview_issues";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DatabaseCatalogPreviewIssue>>() {
      @Override
      public List<DatabaseCatalogPreviewIssue> call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublication = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, DatabaseCatalogIssue> _collectionIssue = new ArrayMap<String, DatabaseCatalogIssue>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublication.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueId);
              _collectionIssue.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_2);
              if (_tmpContentsCollection == null) {
                _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionContents.put(_tmpKey_2, _tmpContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublication);
            __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_collectionIssue);
            __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_collectionContents);
            final List<DatabaseCatalogPreviewIssue> _result = new ArrayList<DatabaseCatalogPreviewIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DatabaseCatalogPreviewIssue _item;
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final int _tmpVersion;
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
              final long _tmpContentLength;
              _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final String _tmpIssueId;
              if (_cursor.isNull(_cursorIndexOfIssueId)) {
                _tmpIssueId = null;
              } else {
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
              }
              final String _tmpPublicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                _tmpPublicationId = null;
              } else {
                _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublication_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublication_1 = _collectionPublication.get(_tmpKey_3);
              final DatabaseCatalogIssue _tmpIssue_1;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIssueId);
              _tmpIssue_1 = _collectionIssue.get(_tmpKey_4);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_5);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
              _item = new DatabaseCatalogPreviewIssue(_tmpId,_tmpVersion,_tmpContentLength,_tmpIssueId,_tmpPublicationId,_tmpPublication_1,_tmpIssue_1,_tmpContents);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The statement is released together with the cursor, since this callable is executed
            // only once.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, arg0);
  }

  // Looks up one preview issue by id. The Maybe completes empty when no row matches, because the
  // callable then returns null. The statement is bound when this method is called and is reused by
  // every subscription until finalize releases it.
  @Override
  public io.reactivex.Maybe<DatabaseCatalogPreviewIssue> findFlowableById(final String id) {
    // SELECT * is safe to read here because each column is found by name with
    // getColumnIndexOrThrow, so the column order does not matter.
    final String _sql = "SELECT * from preview_issues WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return io.reactivex.Maybe.fromCallable(new Callable<DatabaseCatalogPreviewIssue>() {
      @Override
      public DatabaseCatalogPreviewIssue call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublication = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, DatabaseCatalogIssue> _collectionIssue = new ArrayMap<String, DatabaseCatalogIssue>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            // Every row feeds the relation maps, but only the first row is turned into a result
            // below.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublication.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueId);
              _collectionIssue.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_2);
              if (_tmpContentsCollection == null) {
                _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionContents.put(_tmpKey_2, _tmpContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublication);
            __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_collectionIssue);
            __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_collectionContents);
            final DatabaseCatalogPreviewIssue _result;
            // moveToFirst is false when the query returned no rows, and that case leads to a null
            // result.
            if (_cursor.moveToFirst()) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final int _tmpVersion;
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
              final long _tmpContentLength;
              _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final String _tmpIssueId;
              if (_cursor.isNull(_cursorIndexOfIssueId)) {
                _tmpIssueId = null;
              } else {
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
              }
              final String _tmpPublicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                _tmpPublicationId = null;
              } else {
                _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublication_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublication_1 = _collectionPublication.get(_tmpKey_3);
              final DatabaseCatalogIssue _tmpIssue_1;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIssueId);
              _tmpIssue_1 = _collectionIssue.get(_tmpKey_4);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_5);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
              _result = new DatabaseCatalogPreviewIssue(_tmpId,_tmpVersion,_tmpContentLength,_tmpIssueId,_tmpPublicationId,_tmpPublication_1,_tmpIssue_1,_tmpContents);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking form of the lookup by id. It returns null when no row matches, and it releases the
  // statement before it returns.
  @Override
  public DatabaseCatalogPreviewIssue getById(final String id) {
    final String _sql = "SELECT * from preview_issues WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // The id is already bound when this check runs, so a rejected call leaves the acquired
    // statement unreleased.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
        final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
        final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
        final ArrayMap<String, DatabaseCatalogPublication> _collectionPublication = new ArrayMap<String, DatabaseCatalogPublication>();
        final ArrayMap<String, DatabaseCatalogIssue> _collectionIssue = new ArrayMap<String, DatabaseCatalogIssue>();
        final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
          _collectionPublication.put(_tmpKey, null);
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueId);
          _collectionIssue.put(_tmpKey_1, null);
          final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
          ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_2);
          if (_tmpContentsCollection == null) {
            _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
            _collectionContents.put(_tmpKey_2, _tmpContentsCollection);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublication);
        __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_collectionIssue);
        __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_collectionContents);
        final DatabaseCatalogPreviewIssue _result;
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final long _tmpContentLength;
          _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
          final String _tmpIssueId;
          if (_cursor.isNull(_cursorIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
          }
          final String _tmpPublicationId;
          if (_cursor.isNull(_cursorIndexOfPublicationId)) {
            _tmpPublicationId = null;
          } else {
            _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
          }
          final DatabaseCatalogPublication _tmpPublication_1;
          final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
          _tmpPublication_1 = _collectionPublication.get(_tmpKey_3);
          final DatabaseCatalogIssue _tmpIssue_1;
          final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIssueId);
          _tmpIssue_1 = _collectionIssue.get(_tmpKey_4);
          final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
          final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
          _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_5);
          final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
          _result = new DatabaseCatalogPreviewIssue(_tmpId,_tmpVersion,_tmpContentLength,_tmpIssueId,_tmpPublicationId,_tmpPublication_1,_tmpIssue_1,_tmpContents);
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

  // Suspending lookup of several preview issues. Each id gets one placeholder: ["a","b","a"]
  // becomes IN (?,?,?) with three bound arguments, yet rows a and b are returned only once each.
  // The result follows the order of the rows from SQLite, not the order of ids.
  @Override
  public Object findByIds(final List<String> ids,
      kotlin.coroutines.Continuation<? super List<DatabaseCatalogPreviewIssue>> arg1) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from preview_issues WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids in list order, starting at position 1. A null entry is bound as NULL, which
    // matches no row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs in a transaction with a cancellation signal. The statement is released when the
    // callable finishes, so the returned work is not meant to run more than once.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<DatabaseCatalogPreviewIssue>>() {
      @Override
      public List<DatabaseCatalogPreviewIssue> call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationId");
            final ArrayMap<String, DatabaseCatalogPublication> _collectionPublication = new ArrayMap<String, DatabaseCatalogPublication>();
            final ArrayMap<String, DatabaseCatalogIssue> _collectionIssue = new ArrayMap<String, DatabaseCatalogIssue>();
            final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _collectionContents = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfPublicationId);
              _collectionPublication.put(_tmpKey, null);
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfIssueId);
              _collectionIssue.put(_tmpKey_1, null);
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection = _collectionContents.get(_tmpKey_2);
              if (_tmpContentsCollection == null) {
                _tmpContentsCollection = new ArrayList<DatabaseCatalogIssueContent>();
                _collectionContents.put(_tmpKey_2, _tmpContentsCollection);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshippublicationsAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogPublication(_collectionPublication);
            __fetchRelationshipissuesAscomRaltalorPurpleAndroidCatalogDbCatalogDatabaseCatalogIssue(_collectionIssue);
            __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_collectionContents);
            final List<DatabaseCatalogPreviewIssue> _result = new ArrayList<DatabaseCatalogPreviewIssue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DatabaseCatalogPreviewIssue _item_1;
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final int _tmpVersion;
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
              final long _tmpContentLength;
              _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
              final String _tmpIssueId;
              if (_cursor.isNull(_cursorIndexOfIssueId)) {
                _tmpIssueId = null;
              } else {
                _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
              }
              final String _tmpPublicationId;
              if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                _tmpPublicationId = null;
              } else {
                _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
              }
              final DatabaseCatalogPublication _tmpPublication_1;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfPublicationId);
              _tmpPublication_1 = _collectionPublication.get(_tmpKey_3);
              final DatabaseCatalogIssue _tmpIssue_1;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfIssueId);
              _tmpIssue_1 = _collectionIssue.get(_tmpKey_4);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContentsCollection_1;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
              _tmpContentsCollection_1 = _collectionContents.get(_tmpKey_5);
              final ArrayList<DatabaseCatalogIssueContent> _tmpContents = _tmpContentsCollection_1 != null ? _tmpContentsCollection_1 : new ArrayList<DatabaseCatalogIssueContent>();
              _item_1 = new DatabaseCatalogPreviewIssue(_tmpId,_tmpVersion,_tmpContentLength,_tmpIssueId,_tmpPublicationId,_tmpPublication_1,_tmpIssue_1,_tmpContents);
              _result.add(_item_1);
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
    }, arg1);
  }

  // Appends issue_contents rows to the lists in _map, which is keyed by the preview issue id in
  // the previewIssueId column. Callers create an empty list for every key beforehand, so each
  // requested preview ends with a list even when no content matches.
  private void __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(
      final ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>> _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch shares the caller's list objects, so appends made during the batch are visible
        // in _map without being copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DatabaseCatalogIssueContent>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipissueContentsAsDatabaseCatalogPreviewIssueContent(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN filter is on previewIssueId, so only contents that belong to a preview are returned.
    _stringBuilder.append("SELECT `id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId` FROM `issue_contents` WHERE `previewIssueId` IN (");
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The grouping key is previewIssueId. If that column is missing, every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "previewIssueId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
      final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // A row whose previewIssueId was not requested gets no list from get and is skipped.
        final ArrayList<DatabaseCatalogIssueContent> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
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
          _tmpType = __converters.contentTypeFromString(_tmp);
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
          final DatabaseCatalogIssueContent _item_1 = new DatabaseCatalogIssueContent(_tmpId,_tmpUrl,_tmpContentLength,_tmpType,_tmpIssueId,_tmpPreviewIssueId);
          // Rows are appended to the shared list in cursor order, and that list is the same object
          // the caller later puts on the preview issue.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
