/*
 * A Robolectric shadow that replaces AppComponentFactory's application creation with its own,
 * clearing the FirebaseApp instances before each application is built.
 */
package com.raltalor.purple.android

import android.app.AppComponentFactory
import android.app.Application
import com.google.firebase.FirebaseApp
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part (robolectric.properties' shadows): each test's app is created as in a new process,
 * without the FirebaseApp an earlier test's app made (Robolectric keeps library static state, and
 * an earlier app's threads, between tests).
 */
@Implements(AppComponentFactory::class)
class NewProcessPerTest {
    @Implementation
    fun instantiateApplication(classLoader: ClassLoader, className: String): Application {
        FirebaseApp.clearInstancesForTest()
        // The application class needs an accessible no-argument constructor; reflection errors are
        // thrown straight to the test run.
        return classLoader.loadClass(className).getDeclaredConstructor().newInstance() as Application
    }
}
