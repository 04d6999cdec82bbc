/*
 * Sets up the app process: static hooks route RxJava's main-thread scheduler and undeliverable
 * errors through the two nested classes, and the constructor hands the instance to CrashLogger.
 * onCreate builds the dependency graph, injects this object's lateinit fields, then passes three
 * named startup phases to the initialization manager and starts it on a background coroutine. The
 * order matters because the phase list reads the injected fields. One lazily created push
 * registrar is shared by the dependency graph and the local startup phase.
 */
package com.raltalor.purple.android

import android.app.Application
import android.os.Looper
import com.raltalor.purple.android.actionurls.ActionUrlDispatcher
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.startup.AppInitializationManager
import com.raltalor.purple.android.startup.InitializationPhase
import com.raltalor.purple.android.startup.addTask
import com.raltalor.purple.android.startup.createTask
import com.raltalor.purple.android.logging.CrashLogger
import com.raltalor.purple.android.common.ResourceIds
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.config.PurpleDynamicConfigManager
import com.raltalor.purple.android.content.DelegatingMessageListener
import com.raltalor.purple.android.core.startup.tasks.DownloadAppResourcesTask
import com.raltalor.purple.android.core.startup.tasks.InitializeAndroidThreeTenTask
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.core.startup.tasks.InitializeCalligraphyTask
import com.raltalor.purple.android.core.startup.tasks.InitializeContentManagerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeDeviceIdManagerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeDynamicConfigManagerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeFirebaseMetadataTask
import com.raltalor.purple.android.core.startup.tasks.InitializeInstallReferrerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeKioskModuleTask
import com.raltalor.purple.android.core.startup.tasks.InitializePresenterModulesTask
import com.raltalor.purple.android.core.startup.tasks.InitializePurplePushListenerTask
import com.raltalor.purple.android.core.startup.tasks.InitializePushManagerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeTrackingManagerTask
import com.raltalor.purple.android.core.startup.tasks.InitializeWebViewRemoteDebuggingTask
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.inject.RatingManager
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.plugin.Analytics
import com.raltalor.purple.android.di.tracking.ChangeStream
import com.raltalor.purple.android.push.FirebasePushManager
import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.push.PushNotificationHandler
import com.raltalor.purple.android.push.PushRegistrar
import com.raltalor.purple.android.di.app.InstallReferrerService
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.tracking.TrackingService
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.Callable
import javax.inject.Provider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mu.KLogging

open class PurpleApplication : Application(), AppComponentAccessor {

    companion object Companion : KLogging() {
        /**
         * Companion state is initialized when the outer class is loaded, so both hooks are
         * installed before any instance exists and before onCreate schedules Rx work.
         */
        init {
            // asynchronous main thread scheduler and a global handler for errors RxJava cannot deliver
            RxAndroidPlugins.setInitMainThreadSchedulerHandler(MainThreadSchedulerFactory())
            RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler())
        }
    }

    /**
     * This and the fields below are filled by injectApplication in onCreate; reading any of them
     * earlier throws UninitializedPropertyAccessException. The Provider-typed ones hold a way to
     * obtain an object rather than the object itself.
     */
    lateinit var configManagerProvider: Provider<AppConfig2>
    lateinit var deviceIdManagerProvider: Provider<DeviceIdentifier>
    lateinit var appStatusManagerProvider: Provider<AppStatusManager>
    lateinit var appInitializationManager: AppInitializationManager
    lateinit var appResourcesManagerProvider: Provider<DefaultResourceStore>
    lateinit var presenterManagerProvider: Provider<ModuleRegistry>
    lateinit var contentManagerProvider: Provider<DelegatingMessageListener>
    lateinit var pushManagerProvider: Provider<PushManager>
    @Suppress("unused")
    lateinit var preferencesProvider: Provider<ChangeStream>
    lateinit var trackingManagerProvider: Provider<TrackingService>
    open lateinit var kioskContext: KioskBase
    lateinit var actionUrlHandler: ActionUrlDispatcher
    lateinit var purplePushListener: PushNotificationHandler
    @Suppress("unused")
    lateinit var downloadManager: RatingManager
    lateinit var dynamicConfigManager: PurpleDynamicConfigManager
    @Suppress("unused")
    lateinit var webViewManager: Analytics
    lateinit var installReferrerService: InstallReferrerService

    /**
     * A getter, not a stored list, so every read builds new phase and task objects from the
     * current field values; it must only be read after injection. The phases are listed in the
     * order local, remote, modules.
     */
    private val startupTasks: List<InitializationPhase>
        get() = listOf(createTask("local") {
            addTask(InitializeInstallReferrerTask(installReferrerService))
            // Reading appComponent here builds the lazy component if it does not exist yet, which
            // in turn creates pushComponent.
            addTask(InitializeFirebaseMetadataTask(pushComponent, appComponent.sessionProvider))
            addTask(InitializeContentManagerTask(this@PurpleApplication))
            addTask(InitializeAndroidThreeTenTask(this@PurpleApplication))
            addTask(InitializeCalligraphyTask)
            addTask(InitializeWebViewRemoteDebuggingTask(this@PurpleApplication))
            addTask(InitializeDeviceIdManagerTask(deviceIdManagerProvider))
        }, createTask("remote") {
            addTask(InitializeAppStatus(appStatusManagerProvider))
            addTask(InitializePushManagerTask(pushManagerProvider))
            addTask(DownloadAppResourcesTask(appResourcesManagerProvider))
            addTask(InitializeDynamicConfigManagerTask(dynamicConfigManager))
            addTask(InitializeKioskModuleTask(kioskContext))
            addTask(InitializePresenterModulesTask(this@PurpleApplication, presenterManagerProvider))
            addTask(InitializeTrackingManagerTask(trackingManagerProvider))
        }, createTask("modules") {
            addTask(InitializePurplePushListenerTask(pushManagerProvider, purplePushListener))
        })

    /**
     * Created on first access, normally while the component is built in onCreate, so the
     * component's push module and the Firebase metadata task get the same instance.
     */
    private val pushComponent: PushRegistrar by lazy { FirebasePushManager(this) }

    private val component: AppComponent by lazy {
        ApplicationComponent.newBuilder()
            .application(this)
            .pushModule(pushComponent)
            .build()
    }

    /**
     * The first call builds the component; later calls return the cached one.
     */
    override fun getAppComponent(): AppComponent = component

    /**
     * Runs at construction, before onCreate, so crash logging has the application before any
     * startup code runs.
     */
    init {
        CrashLogger.setApplication(this)
    }

    override fun onCreate() {
        super.onCreate()

        AndroidUtils.enableStrictMode(this)

        logger.info { "Creating purple app with version: ${getString(ResourceIds.StringIds.appVersionName)} (${getString(ResourceIds.StringIds.appVersionCode)})" }

        // Must come before addPhases, because startupTasks reads the lateinit fields this call
        // fills.
        appComponent.injectApplication(this)

        appInitializationManager.addPhases(startupTasks)
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so onCreate returns
        // without waiting for startup to finish, and nothing cancels the job.
        GlobalScope.launch {
            appInitializationManager.start()
        }
    }

    override fun onLowMemory() {
        logger.info("onLowMemory")
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        logger.info("onTrimMemory[level={}]", level)
        super.onTrimMemory(level)
    }

    /**
     * Installed as RxJava's global error handler for errors that have no subscriber left to
     * receive them. It unwraps the error, then ignores it, forwards it, or rethrows it depending
     * on the innermost cause.
     */
    private class UndeliverableErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logger.error(throwable) { "Undeliverable exception received: ${throwable.message}" }

            // The first loop removes UndeliverableException layers. The second removes
            // RuntimeException layers while a cause remains, including NPE, IAE and ISE layers.
            // For example, UndeliverableException(IllegalStateException(IOException)) reduces to
            // the IOException and is ignored.
            var cause = throwable
            while (cause.cause != null && cause is UndeliverableException) {
                cause = cause.cause!!
            }

            while (cause.cause != null && cause is RuntimeException) {
                cause = cause.cause!!
            }

            // IOException and InterruptedException stop here after the error log above. NPE, IAE
            // and ISE go to the current thread's uncaught-exception handler if it has one, and the
            // method returns without throwing.
            when (cause) {
                is IOException -> return
                is InterruptedException -> return
                is NullPointerException, is IllegalArgumentException -> {
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), cause)
                    return
                }
                is IllegalStateException -> {
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), cause)
                    return
                }
            }
            // Any other cause is recorded with the full stack trace of the original throwable. The
            // original is then wrapped in a new RuntimeException and thrown from the handler.
            StringWriter().use {
                throwable.printStackTrace(PrintWriter(it))
                CrashLogger.logMessage(String.format("Undeliverable exception received: %s:\n%s", cause, it))
            }
            logger.warn("Undeliverable exception received, not sure what to do:", cause)
            throw RuntimeException(throwable)
        }
    }

    /**
     * Ignores the default scheduler supplied by RxAndroid and always returns a main-looper
     * scheduler with async set to true. Its messages are then posted as asynchronous, so Android's
     * synchronization barriers, such as those held during frame layout, do not delay them.
     */
    private class MainThreadSchedulerFactory : io.reactivex.functions.Function<Callable<Scheduler>, Scheduler> {
        override fun apply(schedulerCallable: Callable<Scheduler>): Scheduler {
            return AndroidSchedulers.from(Looper.getMainLooper(), /*async=*/ true)
        }
    }
}
