/*
 * Stores and reads PackageBundle rows in the package_bundles table through a RoomDatabase shared
 * by every method. The constructor prepares one statement adapter per write kind, each binding the
 * six bundle fields in the column order of its SQL text, and the write methods run those adapters
 * inside a transaction. The reads bind their arguments to a pooled RoomSQLiteQuery, look up column
 * positions by name, and rebuild PackageBundle objects from the cursor. insert wraps the inherited
 * insert in one transaction; through Dao's helper, that insert calls insertOrIgnore and, when it
 * returns -1, update.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PackageBundleDaoImpl extends PackageBundleDao {

	/**
	 * Supplies the transactions and cursors for every query and write here, so all of them run
	 * against the same database.
	 */
	private final RoomDatabase database;

	private final EntityInsertionAdapter<PackageBundle> insertAbortAdapter;

	/**
	 * Used by insertOrIgnore; when a constraint conflict makes SQLite skip the row, the returned
	 * row id is -1, which is the signal Dao's helper checks before falling back to update.
	 */
	private final EntityInsertionAdapter<PackageBundle> insertIgnoreAdapter;

	/**
	 * Used by insertOrReplace; on a constraint conflict SQLite deletes the clashing row and
	 * inserts this one in its place.
	 */
	private final EntityInsertionAdapter<PackageBundle> insertReplaceAdapter;

	/**
	 * Used by update; its statement binds seven values, the six columns plus the id again for the
	 * WHERE clause.
	 */
	private final EntityDeletionOrUpdateAdapter<PackageBundle> updateAdapter;

	public PackageBundleDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertAbortAdapter = new EntityInsertionAdapter<PackageBundle>(database) {

			@Override
			public String createQuery() {
				return "INSERT OR ABORT INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
			}

			// Placeholder positions 1 to 6 must follow the column list in createQuery; String
			// fields that are null are bound as SQL NULL, while size and packageVersion are
			// primitives and always go through bindLong.
			@Override
			public void bind(SupportSQLiteStatement stmt, PackageBundle value) {
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
				if (value.getFileName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getFileName());
				}
				stmt.bindLong(3, value.getSize());
				if (value.getPackageId() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPackageId());
				}
				stmt.bindLong(5, value.getPackageVersion());
				if (value.getUrl() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUrl());
				}
			}
		};
		this.insertReplaceAdapter = new EntityInsertionAdapter<PackageBundle>(database) {

			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PackageBundle value) {
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
				if (value.getFileName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getFileName());
				}
				stmt.bindLong(3, value.getSize());
				if (value.getPackageId() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPackageId());
				}
				stmt.bindLong(5, value.getPackageVersion());
				if (value.getUrl() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUrl());
				}
			}
		};
		this.insertIgnoreAdapter = new EntityInsertionAdapter<PackageBundle>(database) {

			@Override
			public String createQuery() {
				return "INSERT OR IGNORE INTO `package_bundles` (`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PackageBundle value) {
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
				if (value.getFileName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getFileName());
				}
				stmt.bindLong(3, value.getSize());
				if (value.getPackageId() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPackageId());
				}
				stmt.bindLong(5, value.getPackageVersion());
				if (value.getUrl() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUrl());
				}
			}
		};
		new EntityDeletionOrUpdateAdapter<PackageBundle>(database) {

			@Override
			public String createQuery() {
				return "DELETE FROM `package_bundles` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PackageBundle value) {
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<PackageBundle>(database) {

			@Override
			public String createQuery() {
				// The id is both written and used as the match key, and both come from the same
				// getId call, so the row keeps its id; a bundle whose id is not stored matches no
				// row and nothing changes.
				return "UPDATE OR ABORT `package_bundles` SET `id` = ?,`fileName` = ?,`size` = ?,`packageId` = ?,`packageVersion` = ?,`url` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PackageBundle value) {
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
				if (value.getFileName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getFileName());
				}
				stmt.bindLong(3, value.getSize());
				if (value.getPackageId() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getPackageId());
				}
				stmt.bindLong(5, value.getPackageVersion());
				if (value.getUrl() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUrl());
				}
				// Position 7 is the WHERE id placeholder, bound from the same id as position 1.
				if (value.getId() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getId());
				}
			}
		};
	}

	/**
	 * Every column maps straight to String, long or int, so no type converter classes are needed
	 * and the list is empty.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	@Override
	public List<PackageBundle> getBundles(String packageId, int version) {
		final String _sql = "SELECT * FROM package_bundles WHERE packageId = ? AND packageVersion = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		if (packageId == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, packageId);
		}
		_statement.bindLong(2, version);
		this.database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
		try {
			// Columns are found by name, so the order that SELECT * yields does not matter; a
			// missing column throws before any row is read.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
			final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
			final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
			final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			// Sized from the cursor's row count so the list does not grow while rows are added.
			final List<PackageBundle> _result = new ArrayList<PackageBundle>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final PackageBundle _item;
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpSize;
				_tmpSize = _cursor.getLong(_cursorIndexOfSize);
				final String _tmpPackageId;
				if (_cursor.isNull(_cursorIndexOfPackageId)) {
					_tmpPackageId = null;
				} else {
					_tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
				}
				final int _tmpPackageVersion;
				_tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
				final String _tmpUrl;
				if (_cursor.isNull(_cursorIndexOfUrl)) {
					_tmpUrl = null;
				} else {
					_tmpUrl = _cursor.getString(_cursorIndexOfUrl);
				}
				_item = new PackageBundle(_tmpId, _tmpFileName, _tmpSize, _tmpPackageId, _tmpPackageVersion, _tmpUrl);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public PackageBundle findById(String id) {
		final String _sql = "SELECT * FROM package_bundles where id = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		if (id == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, id);
		}
		this.database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
			final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
			final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
			final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
			final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
			final PackageBundle _result;
			if (_cursor.moveToFirst()) {
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId)) {
					_tmpId = null;
				} else {
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				final String _tmpFileName;
				if (_cursor.isNull(_cursorIndexOfFileName)) {
					_tmpFileName = null;
				} else {
					_tmpFileName = _cursor.getString(_cursorIndexOfFileName);
				}
				final long _tmpSize;
				_tmpSize = _cursor.getLong(_cursorIndexOfSize);
				final String _tmpPackageId;
				if (_cursor.isNull(_cursorIndexOfPackageId)) {
					_tmpPackageId = null;
				} else {
					_tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
				}
				final int _tmpPackageVersion;
				_tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
				final String _tmpUrl;
				if (_cursor.isNull(_cursorIndexOfUrl)) {
					_tmpUrl = null;
				} else {
					_tmpUrl = _cursor.getString(_cursorIndexOfUrl);
				}
				_result = new PackageBundle(_tmpId, _tmpFileName, _tmpSize, _tmpPackageId, _tmpPackageVersion, _tmpUrl);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void insert(PackageBundle packageBundle) {
		// The inherited insert runs inside one transaction, so its insert-or-ignore and any
		// follow-up update commit together or not at all.
		this.database.beginTransaction();
		try {
			// insertOrIgnore and update open their own transactions inside this one, so they join
			// it rather than committing on their own.
			super.insert(packageBundle);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public long insertOrReplace(PackageBundle obj) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			final long _result = this.insertReplaceAdapter.insertAndReturnId(obj);
			this.database.setTransactionSuccessful();
			return _result;
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public long insertOrIgnore(PackageBundle obj) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			final long _result = this.insertIgnoreAdapter.insertAndReturnId(obj);
			this.database.setTransactionSuccessful();
			return _result;
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public void update(PackageBundle obj) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.updateAdapter.handle(obj);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}
}
