/*
 * Forwards each launch to either the kiosk's main activity or the splash screen, carrying over the
 * incoming link, and then finishes itself. Dependencies are injected first through the activity
 * component, which getConfig also exposes. The target is chosen from the base activity of the
 * app's first task, and the intent is started only after a suspending dynamic-link lookup has
 * finished.
 */
package com.raltalor.purple.android

import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.common.base.Preconditions
import com.raltalor.purple.android.deeplink.DeepLinkNormalizer
import com.raltalor.purple.android.di.util.UriUtils
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.push.PushRegistrar
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.ui2.getDynamicLinkOrNull
import com.raltalor.purple.android.ui.splash.SplashActivity
import kotlinx.coroutines.launch
import mu.KLogging

@Suppress("DEPRECATION")
class RoutingActivity : FragmentActivity(), ConfigSource {

    lateinit var trackingManager: TrackingService
    lateinit var kioskContext: KioskBase
    lateinit var firebaseService: PushRegistrar

    private lateinit var purpleActivityComponent: ActivityComponent

    /**
     * Reports true when the first task's base activity is anything other than this class,
     * including when its class name is unavailable and the empty default is compared. An empty
     * task list gives false.
     */
    private fun isAppAlreadyRunning(): Boolean {
        val am = Preconditions.checkNotNull(getSystemService(ACTIVITY_SERVICE) as ActivityManager)
        var runningActivity = ""
        // From M on, the app's own tasks are read; older releases use getRunningTasks, which the
        // class-level deprecation suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val appTasks = am.appTasks
            if (appTasks.isNullOrEmpty()) {
                return false
            }
            appTasks[0].taskInfo.baseActivity?.className?.let {
                runningActivity = it
            }
        } else {
            val taskInfo = am.getRunningTasks(1)
            if (taskInfo.isEmpty()) {
                return false
            }
            taskInfo[0].baseActivity?.className?.let {
                runningActivity = it
            }
        }

        return !RoutingActivity::class.java.name.equals(runningActivity, ignoreCase = true)
    }

    /**
     * Only a SplashActivity base gives true, so an empty task list or unknown base gives false.
     */
    private fun isSplashActivityRunning(): Boolean {
        val am = Preconditions.checkNotNull(getSystemService(ACTIVITY_SERVICE) as ActivityManager)
        var runningActivity = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val appTasks = am.appTasks
            if (appTasks.isNullOrEmpty()) {
                return false
            }
            appTasks[0].taskInfo.baseActivity?.className?.let {
                runningActivity = it
            }
        } else {
            am.getRunningTasks(1).apply {
                if (isEmpty()) {
                    return false
                }
                get(0).baseActivity?.className?.let {
                    runningActivity = it
                }
            }
        }

        return SplashActivity::class.java.name.equals(runningActivity, true)
    }

    /**
     * If the application is not an AppComponentAccessor, nothing is injected, and reading the
     * lateinit fields or calling getConfig later throws.
     */
    private fun initComponent() {
        (application as? AppComponentAccessor)?.let { appComponentAccessor ->
            val purpleActivityComponentBuilder = appComponentAccessor.appComponent.activityBuilder
            purpleActivityComponentBuilder.activity(this)

            purpleActivityComponent = purpleActivityComponentBuilder.build()
            purpleActivityComponent.injectRoutingActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the fields are set before any base-class work
        // runs.
        initComponent()
        super.onCreate(savedInstanceState)
        // Captured here because the local intent below shadows the activity's own intent property.
        val initialIntent = intent
        val appAlreadyRunning = isAppAlreadyRunning()
        logger.debug("RoutingActivity -> onCreate -> appAlreadyRunning: {}", appAlreadyRunning)
        val intent = Intent()
        // A running app whose base is not the splash gets its existing main activity brought
        // forward. Otherwise the splash starts in a cleared new task.
        if (appAlreadyRunning && !isSplashActivityRunning()) {
            intent.setClass(this, kioskContext.activityClass)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        } else {
            intent.setClass(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        lifecycleScope.launch {
            val dynamicLink = getDynamicLinkOrNull(
                this@RoutingActivity,
                firebaseService
            )
            val data = initialIntent.data
            // A dynamic link wins over the intent's data. Tracking receives the raw data, while
            // the started activity gets it after UriUtils.normalizeScheme,
            // DeepLinkNormalizer.normalize and the custom-schema replacement.
            if (dynamicLink != null) {
                intent.data = dynamicLink
            } else if (data != null) {
                val normalized = UriUtils.normalizeScheme(data)
                trackingManager.handleDeepLink(data)
                val deeplink = Uri.parse(DeepLinkNormalizer.normalize(normalized.toString()))
                val modifiedUri = DeepLinkSchemaKt.replaceCustomDeepLinkSchema(deeplink)
                intent.data = modifiedUri
            }
            // The activity is started and finished only after the lookup resumes, so this activity
            // stays until then. With neither a link nor data, the target gets no data.
            startActivity(intent)
            finish()
        }
    }

    override fun getConfig() = purpleActivityComponent

    companion object : KLogging()
}
