package com.raltalor.purple.android.status

import android.app.Application
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import backend.AppStatusRoute
import backend.BackendServer
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.AppComponentAccessor
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.di.DialogDisplayer
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.ui.splash.FinishOnOkDialog
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app-status check of a screen: update required and forbidden answers show their dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppStatusCheckerTest.App::class)
class AppStatusCheckerTest {

    /** The app's component as a screen asks for it; no member is injected here. */
    class App : Application(), AppComponentAccessor {
        override fun getAppComponent(): AppComponent {
            val activityComponent = fake(ActivityComponent::class.java) { _, _ -> null }
            lateinit var builder: ActivityComponent.ActivityComponentBuilder
            builder = fake(ActivityComponent.ActivityComponentBuilder::class.java) { name, _ -> if (name == "build") activityComponent else builder }
            return fake(AppComponent::class.java) { _, _ -> builder }
        }
    }

    /** A screen that runs no check of its own. */
    class Screen : PurpleBaseActivity(), DialogDisplayer {
        override fun showDialog(dialog: DialogFragment, requestCode: Int) {}
    }

    private val backend = BackendServer.start(0)

    @After
    fun tearDown() = backend.close()

    private fun checkOnNewScreen(tag: String): DialogFragment {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))
        val appConfig = AppConfig2(app, settings, MetadataRegistry())
        val preferences = SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app))
        val statusManager = AppStatusManager(
            app, appConfig, ConnectivityServiceImpl(app), preferences,
            Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(backend.baseUrl).build()
                .create(AppStatusApi::class.java)
        )
        val resources = DefaultResourceStore(
            app, preferences, appConfig, UrlQueryBuilder(app, "app", null, "1.0", null),
            fake(ConnectivityMonitor::class.java) { _, _ -> true }, OkHttpClient()
        )
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        AppStatusChecker(statusManager, resources).checkAppStatus(screen)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = screen.supportFragmentManager.findFragmentByTag(tag)
            if (dialog != null) return dialog as DialogFragment
            Thread.sleep(50)
        }
        throw AssertionError("No $tag shown")
    }

    @Test
    fun updateRequiredAndForbiddenShowTheirDialogs() {
        val answers = backend.route(AppStatusRoute::class.java)
        answers.setStatus(426)
        val update = checkOnNewScreen(UpdateRequiredDialog.TAG)
        assertFalse(update.isCancelable)

        answers.setStatus(403)
        val finish = checkOnNewScreen(FinishOnOkDialog.TAG)
        assertFalse(finish.isCancelable)
    }

    companion object {
    }
}
