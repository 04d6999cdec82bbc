/*
 * Defines the contract for tracking content storages: asynchronous and synchronous lookups,
 * storage listing, mount checks, ejecting every storage at once, and a stream of mount and eject
 * events.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface ContentStorageManager {
    fun isMounted(storage: Storage): Single<Boolean>
    fun listStorages(): Single<List<Storage>>
    fun ejectAll(): Completable
    fun findStorageAsync(id: String): Maybe<Storage>
    fun getStorages(): Single<List<Storage>>
    fun findStorage(id: String): Storage?
    fun observeEvents(): Observable<StorageEvent>

    /**
     * Events emitted through observeEvents, each carrying the Storage that was mounted or ejected.
     */
    sealed class StorageEvent {
        data class Eject(val storage: Storage) : StorageEvent()
        data class Mount(val storage: Storage) : StorageEvent()
    }
}
