/*
 * Keeps an in-memory map of mounted storages beside the database record of every storage ever
 * loaded. initialize() writes each loaded storage to the database and puts it in the map, while
 * ejectAll() empties the map. Each change to the map is announced on one event stream. Lookups and
 * listings read the database; isMounted reads the map and the file system.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.ContentStorageManager
import com.raltalor.purple.android.content.ContentStorageManager.StorageEvent
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import mu.KLogging

/**
 * The storages the content lives on. Every storage the [storageProvider] finds is recorded in the
 * database; those found by the last load are mounted, and mounting or ejecting one is announced as
 * a [StorageEvent].
 */
class AndroidStorageManager(
    private val storageProvider: ContentListProvider,
    private val contentDatabase: ContentDatabase
) : ContentStorageManager {

    /**
     * The content of a storage's `content/info.json`: the id that stays with the volume.
     */
    data class StorageInfo(val id: String = UUID.randomUUID().toString())

    /**
     * Keyed by storage id. Having a key here is what makes a storage count as mounted, and
     * initialize uses put's return value to tell a new mount from a repeat.
     */
    private val mounted = ConcurrentHashMap<String, Storage>()

    /**
     * Serialized, so onNext calls from different threads reach subscribers one at a time. A
     * PublishSubject replays nothing, so a subscriber sees only events sent after it subscribes.
     */
    private val events = PublishSubject.create<StorageEvent>().toSerialized()

    /**
     * Loads the storages, records them and mounts the ones not mounted yet.
     */
    fun initialize(): Completable = storageProvider.loadEntries()
        .doOnSubscribe { logger.info(AndroidStorageInitLog.INSTANCE) }
        .doOnSuccess { storages ->
            storages.forEach { storage ->
                contentDatabase.storageDao().insert(storage)
                // put returns the previous entry for that id. A second load, or a repeated id in
                // one load, replaces the stored object but emits no second Mount event.
                if (mounted.put(storage.id, storage) == null) {
                    events.onNext(StorageEvent.Mount(storage))
                }
            }
        }
        .ignoreElement()

    override fun isMounted(storage: Storage): Single<Boolean> =
        Single.fromCallable { mounted.containsKey(storage.id) && storage.file.isDirectory }

    override fun listStorages(): Single<List<Storage>> = Single.fromCallable { contentDatabase.storageDao().getAll() }

    override fun ejectAll(): Completable = Completable.fromAction {
        // Iterates a copy of the values, so removing entries from the map does not disturb the
        // loop.
        mounted.values.toList().forEach { storage ->
            mounted.remove(storage.id)
            events.onNext(StorageEvent.Eject(storage))
        }
    }

    override fun findStorageAsync(id: String): Maybe<Storage> = Maybe.fromCallable { findStorage(id) }

    override fun getStorages(): Single<List<Storage>> = listStorages()

    /**
     * Reads the database, so it also finds storages that ejectAll has removed from the mounted
     * map.
     */
    override fun findStorage(id: String): Storage? = contentDatabase.storageDao().findById(id)

    override fun observeEvents(): Observable<StorageEvent> = events.hide()

    companion object : KLogging()
}
