/*
 * Forwards the app's tracking calls to Firebase Analytics: user attributes become user properties,
 * actions become custom events, and views become screen-view events. Every name is cleaned with
 * removeInvalidCharacters and then cut by truncate to the limits in the companion, while parameter
 * and property values are only truncated. enable and disable switch Firebase collection on or off
 * and register or unregister this object as an activity lifecycle listener, which keeps
 * currentActivity pointing at the last resumed activity. Names come from templates in the passed
 * config, filled by applyTemplate with the event's optional parameters, and a missing or blank
 * name means nothing is sent.
 */
package com.raltalor.purple.android.app.tracking.firebaseanalytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import com.google.firebase.analytics.FirebaseAnalytics
import com.raltalor.purple.android.tracking.BaseTrackingService
import com.raltalor.purple.android.tracking.EventConfig
import com.raltalor.purple.android.tracking.TrackingOptions
import com.raltalor.purple.android.tracking.TrackingServiceContext
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent
import com.raltalor.purple.android.R
import de.psdev.licensesdialog.model.Notice
import mu.KLogging

@Keep
class FirebaseAnalyticsTrackingService(trackingServiceContext: TrackingServiceContext) :
    BaseTrackingService(trackingServiceContext), Application.ActivityLifecycleCallbacks {

    /**
     * Supplies the logger used by the trace calls and the length limits, in characters, that
     * truncate applies after cleaning.
     */
    companion object : KLogging() {
        private const val TRACKING_SERVICE_NAME = "Tracking (Firebase Analytics)"

        private const val TRACKING_SERVICE_KEY = "firebase_analytics"

        const val MAX_EVENT_NAME_LENGTH = 40
        const val MAX_EVENT_PARAM_KEY_LENGTH = 40
        const val MAX_EVENT_PARAM_VALUE_LENGTH = 100
        const val MAX_SCREEN_NAME_LENGTH = 36
        const val MAX_USER_PROPERTY_KEY_LENGTH = 24
        const val MAX_USER_PROPERTY_VALUE_LENGTH = 36
    }

    /**
     * Created on the first call that touches Firebase, such as enable, disable or a tracking call,
     * using the application from the service context.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(trackingServiceContext.application)
    }

    override fun getVendorId(): String = run {
        this.application.getString(R.string.vendor_id_google_firebase)
    }

    override fun getConfigKey() = TRACKING_SERVICE_KEY

    override fun getName() = TRACKING_SERVICE_NAME

    /**
     * Joins the two version resources as "version (scm version)".
     */
    override fun getVersionInfo(): String = run {
        "${this.application.getString(R.string.firebase_analytics_version)} " +
                "(${this.application.getString(R.string.firebase_analytics_scm_version)})"
    }

    override fun getOpenSourceNotices(): Collection<Notice>
        = listOf()

    /**
     * Set on resume and cleared on destroy or disable, so it holds the last resumed activity while
     * callbacks are registered, or null.
     */
    private var currentActivity: Activity? = null

    /**
     * Collection is switched off before the callbacks are unregistered, and clearing
     * currentActivity means a disabled service keeps no activity reference.
     */
    override fun disable() {
        this.firebaseAnalytics.setAnalyticsCollectionEnabled(false)
        this.trackingServiceContext.application.unregisterActivityLifecycleCallbacks(this)
        this.currentActivity = null
    }

    /**
     * Reverses disable; currentActivity stays null until the next activity resume after
     * registration.
     */
    override fun enable() {
        this.firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        this.trackingServiceContext.application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check: if activity B has already resumed before A is destroyed, destroying A
        // must not clear the reference to B.
        if (this.currentActivity === activity) {
            this.currentActivity = null
        }
    }

    /**
     * Passing null as the value clears the user property in Firebase. The property name comes from
     * the "name" template rather than from key, and a blank or missing template skips the call.
     */
    override fun removeAttribute(key: String, attributeConfig: TrackingOptions) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ), null
            )
        }
    }

    /**
     * Example: the name template " 2 user tier" cleans to "user_tier". A value longer than 36
     * characters keeps only its first 36, and a blank value is sent as an empty string.
     */
    override fun setAttribute(key: String, attributeConfig: TrackingOptions, value: String) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ),
                truncate(value, MAX_USER_PROPERTY_VALUE_LENGTH)
            )
        }
    }

    override fun setAttribute(key: String, attributeConfig: TrackingOptions, value: Boolean) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ),
                truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            )
        }
    }

    /**
     * The numeric overloads differ only in how the value becomes text, via toString, so 1.5f is
     * sent as "1.5" and 42L as "42".
     */
    fun setAttribute(key: String, attributeConfig: TrackingOptions, value: Long) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ),
                truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            )
        }
    }

    fun setAttribute(key: String, attributeConfig: TrackingOptions, value: Float) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ),
                truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            )
        }
    }

    fun setAttribute(key: String, attributeConfig: TrackingOptions, value: Int) {
        val attributeName = attributeConfig.templates["name"].orEmpty()
        if (attributeName.isNotBlank()) {
            this.firebaseAnalytics.setUserProperty(
                truncate(
                    removeInvalidCharacters(attributeName),
                    MAX_USER_PROPERTY_KEY_LENGTH
                ),
                truncate(value.toString(), MAX_USER_PROPERTY_VALUE_LENGTH)
            )
        }
    }

    override fun trackAction(trackingEvent: TrackingEvent, trackingConfig: EventConfig) {
        Companion.logger.trace {
            "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig"
        }

        // A null or blank result from applyTemplate skips the event entirely.
        val eventName = applyTemplate(
            trackingConfig.templates["action"],
            trackingEvent.optionalParameters
        )
        if (!eventName.isNullOrBlank()) {
            val parameters = Bundle()
            // Each configured parameter value is a template filled from the event, and a null or
            // blank result becomes an empty string through truncate. Keys are cleaned before being
            // cut to 40, and if two keys clean to the same text, the later one overwrites the
            // earlier one in the Bundle.
            for ((parameterKey, parameterValueTemplate) in trackingConfig.parameters) {
                val value = truncate(
                    applyTemplate(parameterValueTemplate, trackingEvent.optionalParameters),
                    MAX_EVENT_PARAM_VALUE_LENGTH
                )
                parameters.putString(
                    truncate(
                        removeInvalidCharacters(parameterKey),
                        MAX_EVENT_PARAM_KEY_LENGTH
                    ), value
                )
            }

            // Cleaning runs before truncation, so the 40-character limit counts only kept
            // characters; for example, "Add to cart!" becomes "Add_to_cart".
            val name =
                truncate(removeInvalidCharacters(eventName), MAX_EVENT_NAME_LENGTH)
            firebaseAnalytics.logEvent(name, parameters)
        }
    }

    override fun trackView(viewEvent: ViewTrackingEvent, viewConfig: EventConfig) {
        Companion.logger.trace {
            "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig"
        }

        // The template is checked first and the cleaned screen name afterwards, because cleaning
        // can empty a name made only of digits or symbols: "404" becomes empty and nothing is
        // logged.
        val eventNameTemplate = viewConfig.templates["name"]
        if (!eventNameTemplate.isNullOrBlank()) {
            val eventName = truncate(
                removeInvalidCharacters(
                    applyTemplate(
                        eventNameTemplate,
                        viewEvent.optionalParameters
                    ).orEmpty()
                ),
                MAX_SCREEN_NAME_LENGTH
            )

            if (eventName.isNotBlank()) {
                val parameters = Bundle()
                for ((parameterKey, parameterValueTemplate) in viewConfig.parameters) {
                    val value = truncate(
                        applyTemplate(parameterValueTemplate, viewEvent.optionalParameters),
                        MAX_EVENT_PARAM_VALUE_LENGTH
                    )
                    parameters.putString(
                        truncate(
                            removeInvalidCharacters(parameterKey),
                            MAX_EVENT_PARAM_KEY_LENGTH
                        ), value
                    )
                }
                // Written after the loop, so a configured parameter whose cleaned key equals this
                // constant is replaced by the computed screen name.
                parameters.putString(FirebaseAnalytics.Param.SCREEN_NAME, eventName)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters)
            }
        }
    }

    override fun trackPurchase(purchaseEvent: PurchaseTrackingEvent, purchaseConfig: EventConfig) {
    }
}
