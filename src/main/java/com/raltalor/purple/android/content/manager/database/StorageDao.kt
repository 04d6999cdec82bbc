/*
 * Reads storages rows, either all of them or one by id, with both blocking and suspending forms of
 * the id lookup.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class StorageDao : com.raltalor.purple.android.content.manager.database.Dao<Storage> {

    @Query("SELECT * FROM storages")
    abstract fun getAll(): List<Storage>

    /**
     * Returns null for an unknown id, and the query runs on the calling thread.
     */
    @Query("SELECT * FROM storages WHERE id = :id LIMIT 1")
    abstract fun findById(id: String): Storage?

    @Query("SELECT * FROM storages WHERE id = :id LIMIT 1")
    abstract suspend fun findByIdSuspending(id: String): Storage?
}
