/*
 * Keeps the app running as a foreground service while downloads happen, holding a partial wake
 * lock and a high-performance wifi lock for its lifetime. The power and wifi managers, locks and
 * notification are all created lazily, on first use in onCreate. onCreate first promotes the
 * service to the foreground on Android O and later, then takes the wifi lock and the wake lock.
 * onDestroy releases them in the same order and removes the notification. Callers build the start
 * intent with createIntent, and binding is not supported.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.raltalor.purple.android.content.manager.LayoutIds
import com.raltalor.purple.android.content.manager.StringIds
import java.util.concurrent.TimeUnit
import mu.KLogging

/**
 * Foreground Service to download content.
 */
internal class DownloadService : Service() {

    private val powerManager by lazy {
        application.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    private val wifiManager by lazy {
        application.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Ongoing makes the notification non-dismissable while the service runs; its title reuses the
     * retry label string.
     */
    private val notificationBuilder by lazy {
        NotificationCompat
            .Builder(application, "CHANNEL_ID_DOWNLOADS")
            .apply {
                setSmallIcon(LayoutIds.downloadNotificationIcon)
                setContentTitle(application.getString(StringIds.retryLabel))
                setOngoing(true)
                setShowWhen(false)
            }
    }

    private val wakeLock by lazy {
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Purple:DownloadService")
    }

    private val wifiLock by lazy {
        @Suppress("DEPRECATION")
        wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Purple:DownloadServiceLock")
    }

    override fun onCreate() {
        super.onCreate()
        logger.info(StartMessage)
        // Below Android O the service is not promoted to the foreground and runs without a
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @Suppress("MagicNumber")
            startForeground(
                10, // id must be unique, but not zero
                notificationBuilder.build()
            )
            logger.info(StartForegroundMessage)
        }
        // The wifi lock has no timeout, so it stays held until onDestroy releases it.
        wifiLock.acquire()
        // The wake lock is acquired with a timeout so that it is never held indefinitely.
        wakeLock.acquire(WAKELOCK_ACQUIRE_TIMEOUT_MS)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After the system kills the process, START_STICKY lets it recreate the service; onCreate
        // runs again and takes both locks anew, while the intent passed here is ignored.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        logger.info(StopMessage)
        // Release every acquisition of the wifi lock; stop at the first failure.
        while (wifiLock.isHeld) {
            try {
                wifiLock.release()
            } catch (e: Exception) {
                logger.warn(WifiReleaseErrorMessage(e))
                // A release that throws while the lock still reports held would otherwise loop
                // forever.
                break
            }
        }
        // After the 12-hour timeout the wake lock may already have been released, so releasing it
        // is attempted only while it is held.
        if (wakeLock.isHeld) {
            try {
                wakeLock.release()
            } catch (e: Exception) {
                logger.warn(PowerReleaseErrorMessage(e))
            }
        }
        // Passing true also removes the foreground notification.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Log messages are function objects so KLogging builds the string only when that log level is
     * enabled.
     */
    private object StartMessage : () -> String {
        override fun invoke() = "Starting download service"
    }

    private object StartForegroundMessage : () -> String {
        override fun invoke() = "Starting download service - start foreground"
    }

    private object StopMessage : () -> String {
        override fun invoke() = "Stopping download service"
    }

    private class WifiReleaseErrorMessage(private val exception: Exception) : () -> String {
        override fun invoke() = "Error releasing wifi lock: ${exception.message}"
    }

    private class PowerReleaseErrorMessage(private val exception: Exception) : () -> String {
        override fun invoke() = "Error releasing power lock: ${exception.message}"
    }

    internal companion object : KLogging() {
        /**
         * 12 hours is 43,200,000 ms.
         */
        private val WAKELOCK_ACQUIRE_TIMEOUT_MS = TimeUnit.HOURS.toMillis(12)

        fun createIntent(context: Context): Intent {
            return Intent(context, DownloadService::class.java)
        }
    }
}
