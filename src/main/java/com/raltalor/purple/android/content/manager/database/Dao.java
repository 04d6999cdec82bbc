package com.raltalor.purple.android.content.manager.database;

/**
 * Data Access Object interface for the database
 *
 * @param <T> The database entity to access
 */
public interface Dao<T> {

	/**
	 * Inserts the object, or updates the stored one with the same key.
	 */
	default void insert(T object) {
		DaoHelper.updateIfInsertIgnored(this, object);
	}

	long insertOrIgnore(T object);

	long insertOrReplace(T object);

	void update(T object);

	final class DaoHelper {

		/**
		 * Relies on insertOrIgnore returning -1 when the row already exists, so the object is
		 * written either way: inserted if new, otherwise updated in place.
		 */
		public static <T> void updateIfInsertIgnored(final Dao<T> dao, final T object) {
			final long insertId = dao.insertOrIgnore(object);
			if (insertId == -1) {
				// an insert was ignored so we explicitly try to update the item.
				dao.update(object);
			}
		}
	}
}
