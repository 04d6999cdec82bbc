package com.raltalor.purple.android.bookmarks;

/**
 * {@link BaseDao} for insert and update methods
 * In the Generic Interface all those methods are present that is common for every DAO.
 *
 * @param <T> generic object
 */
public interface BaseDao<T> {

    /**
     * Insert an object in the database.
     *
     * @param object the object to be inserted.
     */
    void insert(T object);

    /**
     * Returns the number of rows changed, 0 if no row matched.
     */
    int update(T object);

    /**
     * Deletes the row with the object's primary key; returns the number of rows deleted.
     */
    int delete(T object);

}
