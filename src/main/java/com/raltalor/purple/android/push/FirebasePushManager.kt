package com.raltalor.purple.android.push

import android.app.Application
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.packages.TaskAwaiter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import mu.KLogging

/**
 * FCM registration and the source of the Firebase instance id and token for metadata.
 */
class FirebasePushManager(
    private val application: Application
) : PushRegistrar, MetadataSource.MetadataListener {

    data class InstanceId(val id: String, val token: String)

    private class InstanceIdTaskListener(private val emitter: SingleEmitter<InstanceId>) : OnCompleteListener<InstanceIdResult> {

        override fun onComplete(task: Task<InstanceIdResult>) {
            // A successful task with a null result or null fields still emits, with empty strings
            // for id and token.
            if (task.isSuccessful) {
                val result = task.result
                val id = result?.id ?: ""
                val token = result?.token ?: ""
                val deviceInfo = InstanceId(id, token)
                emitter.onSuccess(deviceInfo)
            } else {
                // The Single fails with a generic exception when the task gives none.
                emitter.onError(task.exception ?: Exception("Unknown error"))
            }
        }

    }

    companion object : KLogging()

    /**
     * Lazy init the Instance ID
     */
    private val instanceIdLazy = lazy {
        FirebaseInstanceId.getInstance()
    }

    /**
     * Lazy fetch of the info
     */
    private val instanceIdInfoLazy = lazy {
        // Runs on an RxJava scheduler but blocks the caller until Firebase answers; the value is
        // cached after the first success.
        fetchInstanceIdSingle().subscribeOn(Schedulers.io()).blockingGet()
    }

    override suspend fun registerDevice() {
        Firebase.messaging.isAutoInitEnabled = true

        // fetches the registration token for this device
        suspendCoroutineUninterceptedOrReturn<String?> { TaskAwaiter.await(Firebase.messaging.token, it) }
    }

    override suspend fun deleteToken() {
        suspendCoroutineUninterceptedOrReturn<Void?> { TaskAwaiter.await(Firebase.messaging.deleteToken(), it) }
    }

    /**
     * Unregisters device.
     */
    override fun unregister() {
        Firebase.messaging.isAutoInitEnabled = false
    }

    /**
     * Indicates whether this device is currently registered.
     *
     * @return `true` if this device is currently registered, `false` otherwise.
     */
    override fun isRegistered(): Boolean {
        // Initializes Firebase on demand so the enabled check below can see the app.
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application)
        }
        return isEnabled()
    }

    /**
     * Performs a new registration for FCM.
     */
    override fun refresh() {
        Firebase.messaging.isAutoInitEnabled = true
    }

    /**
     * Prepares this implementation to send metadata information.
     */
    override fun setListener(metadataManager: MetadataSource) {
        // The listener is only added when a FirebaseApp exists, so without Firebase no metadata is
        // requested.
        val firebaseApps = FirebaseApp.getApps(application)
        if (!firebaseApps.isEmpty()) {
            metadataManager.addListener(this)
        }
    }

    /**
     * Indicates whether a [FirebaseApp] is available.
     *
     * @return `true` if a [FirebaseApp] is available.
     */
    override fun isEnabled(): Boolean {
        val firebaseApps = FirebaseApp.getApps(application)
        return !firebaseApps.isEmpty()
    }

    override fun getMetadata(): Map<String, String> {
        // Any failure fetching the instance id yields an empty map, so metadata never throws.
        return try {
            val info = getInstanceIdInfo()
            mapOf(
                Pair("firebase_instance_id", info.id),
                Pair("firebase_instance_token", info.token)
            )
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /**
     * Loads the [InstanceId] of Firebase.
     *
     * @return the [InstanceId] of Firebase.
     */
    private fun getInstanceIdInfo(): InstanceId {
        return instanceIdInfoLazy.value
    }

    private val firebaseInstanceIdService: FirebaseInstanceId
        get() = instanceIdLazy.value

    /**
     * Returns a [Single] to load the [InstanceId].
     *
     * @return a [Single] to load the [InstanceId].
     */
    private fun fetchInstanceIdSingle(): Single<InstanceId> {
        // The Single completes only when the Firebase task's listener fires.
        return Single.create { emitter: SingleEmitter<InstanceId> ->
            firebaseInstanceIdService.instanceId.addOnCompleteListener(InstanceIdTaskListener(emitter))
        }
    }

}
