/*
 * Abstract Room database whose only declared member hands out the BookmarkDao.
 */
package com.raltalor.purple.android.bookmarks

import androidx.room.RoomDatabase

abstract class BookmarkDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao

    companion object
}
