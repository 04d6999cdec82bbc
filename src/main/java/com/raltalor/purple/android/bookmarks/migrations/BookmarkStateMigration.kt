/*
 * Rebuilds bookmarks with a BLOB state column and fills that column for each bookmark from its
 * rows in the states table. The Bundles decoded from a bookmark's state rows go through
 * convertBundleStates, which returns a map of page and engine entries. packBookmarkStates turns
 * that map into MessagePack bytes, and nested engine maps go through packEngineStates as extension
 * payloads. A failure for one bookmark is logged and leaves its state NULL, while the other
 * bookmarks still migrate.
 */
package com.raltalor.purple.android.bookmarks.migrations

import android.content.ContentValues
import android.database.SQLException
import android.os.Bundle
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.di.util.AndroidUtils
import mu.KotlinLogging
import org.msgpack.core.MessagePack
import java.io.ByteArrayOutputStream
import java.util.HashMap

/**
 * Migration for bookmarks and their state. This converts the bundle-based states of each bookmark
 * into a single MessagePack-encoded `state` column.
 */
object BookmarkStateMigration : Migration(20, 21) {

    private val logger = KotlinLogging.logger {}

    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Foreign-key checks are switched off before the rename and copy. The finally block
            // turns them back on even when a step throws.
            db.execSQL("PRAGMA foreign_keys=OFF;")
            // The old table is renamed rather than dropped, so its rows are still there for the
            // copy below.
            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old2;")
            db.execSQL(
                """create table bookmarks
(
	content_id VARCHAR,
	content_name VARCHAR,
	id INTEGER
		primary key,
	note VARCHAR,
	page INTEGER,
	page_label VARCHAR,
	presenter VARCHAR,
	section VARCHAR,
	state BLOB,
	thumbnail_path VARCHAR,
	title VARCHAR
)"""
            )
            // Every column except state is copied with its id, so state is NULL until the loop
            // below sets it.
            db.execSQL(
                """
                INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `presenter`, `thumbnail_path`)
                SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `presenter`, `thumbnail_path`
                FROM bookmarks_old2;
                """
            )

            // The outer cursor walks the new table. Each id is used both to look up the bookmark's
            // states rows and to update that same bookmark.
            db.query("SELECT * FROM bookmarks", emptyArray<String>()).use {
                while (it.moveToNext()) {
                    val id = it.getString(it.getColumnIndex("id"))
                    // Errors are caught per bookmark, so a bad state row for one bookmark does not
                    // stop the others.
                    try {
                        db.query(
                            "SELECT * FROM states WHERE `bookmark_id` = ?",
                            arrayOf(id)
                        ).use { cursor ->
                            val bundleStates = mutableMapOf<String, Bundle>()
                            // Each states row becomes one map entry keyed by state_name. If a
                            // state_name appears twice, the last row read wins.
                            while (cursor.moveToNext()) {
                                val stateName =
                                    cursor.getString(cursor.getColumnIndex("state_name"))
                                val stateValue =
                                    cursor.getString(cursor.getColumnIndex("state_value"))
                                var bundle =
                                    AndroidUtils.decodeBundle(stateValue)
                                bundleStates[stateName] = bundle
                            }

                            // A bookmark with no states rows produces an empty map. That map packs
                            // to an empty byte array, which is still written.
                            val convertedStates = convertBundleStates(bundleStates)
                            val packedStates =
                                packBookmarkStates(convertedStates)

                            val values = ContentValues()
                            values.put("state", packedStates)
                            val count =
                                db.update(
                                    "bookmarks",
                                    5,
                                    values,
                                    "`id` = ?",
                                    arrayOf(id)
                                )
                            if (count == 1) {
                                logger.trace {
                                    return@trace "Migrated bookmark with id $id"
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        logger.error(exception, {
                            return@error "Could not migrate state for bookmark with id $id"
                        })
                    }
                }
            }
        } catch (e: SQLException) {
            // Both SQLException types are rethrown unchecked, so the migration fails instead of
            // going on.
            throw RuntimeException(e)
        } catch (e: java.sql.SQLException) {
            throw RuntimeException(e)
        } finally {
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }

    /**
     * Only the currentPage of the pkState:Magazine bundle is kept, stored as STATE_CURRENT_PAGE.
     * Every other bundle becomes an engine map under STATE_ENGINE, keyed by its id. Example:
     * pkState:Magazine holding currentPage=4, e1 holding stState:StageView:currentScene=2 and
     * e1_zoomer holding stState:Zoomer:customScale=1.5 give STATE_CURRENT_PAGE=4 and
     * STATE_ENGINE={e1={currentScene=2, customScale=1.5}}.
     */
    private fun convertBundleStates(bookmarkStates: MutableMap<String, Bundle>): Map<String, Any> {
        val ursulaStates = hashMapOf<String, Any>()

        val engineStates = hashMapOf<String, Any>()

        for ((contentEngineId, contentEngineState) in bookmarkStates) {
            if (contentEngineId == "pkState:Magazine") {
                for (key in contentEngineState.keySet()) {
                    if (key == "pkState:Magazine:currentPage") {
                        ursulaStates["STATE_CURRENT_PAGE"] =
                            contentEngineState.getInt(key)
                    }
                }
            } else {
                var fixedId = contentEngineId
                // strip the "_zoomer" suffix so zoomer states share the engine's entry
                if (fixedId.endsWith("_zoomer")) {
                    // For example, e1_zoomer is 9 characters long; cutting the last 7 leaves e1.
                    fixedId = contentEngineId.substring(0, contentEngineId.length - 7)
                }

                // If a map is already stored for this id, that map is returned. This way a zoomer
                // bundle and its base bundle merge into one map, whichever of them comes first.
                val ursulaEngineState = getOrCreateEngineState(
                    engineStates,
                    fixedId
                )

                // Only the four listed keys are kept, each under a new name. Any other key, and
                // any key with a null value, is dropped.
                for (key in contentEngineState.keySet()) {
                    val value = contentEngineState[key] ?: continue

                    if (key == "stState:StageView:currentScene") {
                        ursulaEngineState["currentScene"] = value
                    } else if (key == "stState:Zoomer:customScale") {
                        ursulaEngineState["customScale"] = value
                    } else if (key == "stState:Zoomer:relativeX") {
                        ursulaEngineState["scrollX"] = value
                    } else if (key == "stState:Zoomer:relativeY") {
                        ursulaEngineState["scrollY"] = value
                    }
                }

                // The map is stored even when no key matched, so an engine id with no known keys
                // still appears as an empty map.
                engineStates[fixedId] = ursulaEngineState
            }
        }

        // STATE_ENGINE is left out entirely when there was no bundle other than the magazine one.
        if (engineStates.isNotEmpty()) {
            ursulaStates["STATE_ENGINE"] = engineStates
        }

        return ursulaStates
    }

    /**
     * If the key is missing or holds something that is not a map, a new HashMap is returned, and
     * the caller must store it back itself.
     */
    private fun getOrCreateEngineState(
        engineState: Map<String, Any>,
        stateKey: String
    ): MutableMap<String, Any> {
        val o = engineState[stateKey]
        return if (o is MutableMap<*, *>) {
            @Suppress("UNCHECKED_CAST")
            o as MutableMap<String, Any>
        } else {
            HashMap()
        }
    }

    /**
     * Each entry is written as its key string followed by its value, with no map header around the
     * entries. Only Int, String and map values are written; entries of any other type are skipped.
     * Example: STATE_CURRENT_PAGE=4 is packed as the string STATE_CURRENT_PAGE followed by the int
     * 4.
     */
    private fun packBookmarkStates(bookmarkStates: Map<String, Any>): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()

        MessagePack.newDefaultPacker(byteArrayOutputStream).use { packer ->
            bookmarkStates.forEach { entry ->
                when (val value = entry.value) {
                    is Int -> {
                        packer.packString(entry.key)
                        packer.packInt(value)
                    }
                    is String -> {
                        packer.packString(entry.key)
                        packer.packString(value.toString())
                    }
                    is Map<*, *> -> {
                        @Suppress("UNCHECKED_CAST")
                        value as Map<String, Any>
                        packer.packString(entry.key)
                        val engineStates = packEngineStates(value)

                        // The nested map is packed on its own first, so its byte length is known
                        // for the extension header. Those bytes then become the extension payload.
                        packer.packExtensionTypeHeader(
                            66.toByte(),
                            engineStates.size
                        )
                        packer.writePayload(engineStates)
                    }
                }
            }
        }

        // The bytes are read only after use has closed the packer, which flushes its buffered
        // output into the stream.
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Uses the same layout as packBookmarkStates but also accepts Long, Float, Double and Boolean
     * values. Nested maps are packed by recursion and wrapped in the same extension. A value of
     * any other type is skipped along with its key.
     */
    private fun packEngineStates(map: Map<String, Any>): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()

        MessagePack.newDefaultPacker(byteArrayOutputStream).use { packer ->
            map.forEach { entry ->
                when (val value = entry.value) {
                    is Int -> {
                        packer.packString(entry.key)
                        packer.packInt(value)
                    }
                    is Long -> {
                        packer.packString(entry.key)
                        packer.packLong(value)
                    }
                    is Float -> {
                        packer.packString(entry.key)
                        packer.packFloat(value)
                    }
                    is Double -> {
                        packer.packString(entry.key)
                        packer.packDouble(value)
                    }
                    is String -> {
                        packer.packString(entry.key)
                        packer.packString(value)
                    }
                    is Boolean -> {
                        packer.packString(entry.key)
                        packer.packBoolean(value)
                    }
                    is Map<*, *> -> {
                        @Suppress("UNCHECKED_CAST")
                        value as Map<String, Any>
                        packer.packString(entry.key)
                        val engineStates = packEngineStates(value)

                        packer.packExtensionTypeHeader(66.toByte(), engineStates.size)
                        packer.writePayload(engineStates)
                    }
                }
            }
        }

        return byteArrayOutputStream.toByteArray()
    }
}
