/*
 * Lets JavaScript in the WebView send tracking calls: each method takes a callback id and a JSON
 * string, decodes it into a params class, checks the fields and passes a value or a built event to
 * the AnalyticsTracker. All work runs inside scope.launchWithCallback for that callback id. JSON
 * syntax errors are logged and then fail the same require as missing params. Optional parameters
 * are copied onto the nested event classes with upper-cased keys.
 */
package com.raltalor.purple.android.ui.web.tracking

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.kiosk.AnalyticsTracker
import com.raltalor.purple.android.tracking.events.PurpleEvent
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import java.util.Locale
import mu.KLogging

/**
 * @property trackingService the [AnalyticsTracker] used to track events
 */
class TrackingJavaScriptInterface(
    webView: WebView,
    private val trackingService: AnalyticsTracker
) : BaseJavascriptInterface(webView) {

    /**
     * Sets one user attribute: the JSON needs a key and at most one of stringValue and
     * booleanValue, and whichever value is present picks the tracker call.
     */
    @JavascriptInterface
    fun setUserAttribute(callbackId: String, paramsJson: String) {
        scope.launchWithCallback(callbackId) {
            // A syntax error is logged and turned into null, so malformed JSON and JSON that
            // decodes to nothing both fail the require below with one message.
            val params = try {
                gson.fromJson(paramsJson, SetUserAttributeParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.error(JsonParseErrorMessage(paramsJson, e))
                null
            }
            require(params != null) { "No valid params provided" }
            val key = params.key.requireValidString { "No valid key provided" }
            val stringValue = params.stringValue
            val booleanValue = params.booleanValue
            // Example: key "k" with stringValue "a" and booleanValue true fails here, while
            // booleanValue true alone leads to setFlag("k", true).
            require(stringValue == null || booleanValue == null) {
                "Non-null values provided for both stringValue and booleanValue. " +
                        "Only one can be non-null."
            }
            when {
                stringValue != null -> {
                    trackingService.setProperty(key, stringValue)
                }
                booleanValue != null -> {
                    trackingService.setFlag(key, booleanValue)
                }
                else -> {
                    // neither value given: only the key is passed on
                    trackingService.setUserId(key)
                }
            }
        }
    }

    /**
     * Tracks a named action; the key is required, and if optionalParams is absent no extra
     * parameters are added.
     */
    @JavascriptInterface
    fun trackAction(callbackId: String, paramsJson: String) {
        scope.launchWithCallback(callbackId) {
            val params = try {
                gson.fromJson(paramsJson, TrackActionParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.error(JsonParseErrorMessage(paramsJson, e))
                null
            }
            require(params != null) { "No valid params provided" }
            val key = params.key.requireValidString { "No valid key provided" }
            val event = TrackActionEvent(key)
            // Keys are upper-cased with Locale.ROOT, so the device locale has no effect:
            // screen_name=home becomes SCREEN_NAME=home, and keys that differ only in case end up
            // the same.
            params.optionalParams.orEmpty().forEach { (optionalParamKey, optionalParamValue) ->
                event.putOptionalParameter(optionalParamKey.uppercase(Locale.ROOT), optionalParamValue)
            }
            trackingService.trackEvent(event)
        }
    }

    /**
     * Tracks a purchase. The key, productId, price and currencyCode are required and checked in
     * that order, so the first missing one gives the error message.
     */
    @JavascriptInterface
    fun trackPurchase(callbackId: String, paramsJson: String) {
        scope.launchWithCallback(callbackId) {
            val params = try {
                gson.fromJson(paramsJson, TrackPurchaseParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.error(JsonParseErrorMessage(paramsJson, e))
                null
            }
            require(params != null) { "No valid params provided" }
            val key = params.key.requireValidString { "No valid key provided" }
            val productId = params.productId.requireValidString { "No valid productId provided" }
            val price = params.price.requireNotNull { "No valid price provided" }.toDouble()
            val currencyCode = params.currencyCode.requireValidString {
                "No valid currencyCode provided"
            }
            // transactionId is the only optional field; a null value is replaced rather than
            // rejected.
            val transactionId = params.transactionId.orEmpty()
            val event = TrackPurchaseEvent(key, productId, transactionId, price, currencyCode)
            params.optionalParams.orEmpty().forEach { (optionalParamKey, optionalParamValue) ->
                event.putOptionalParameter(optionalParamKey.uppercase(Locale.ROOT), optionalParamValue)
            }
            trackingService.setTracker(event)
        }
    }

    /**
     * Tracks a screen view through trackScreen; unlike the other methods, its missing-params
     * message quotes the raw JSON.
     */
    @JavascriptInterface
    fun trackView(callbackId: String, paramsJson: String) {
        scope.launchWithCallback(callbackId) {
            val params = try {
                gson.fromJson(paramsJson, TrackViewParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.error(JsonParseErrorMessage(paramsJson, e))
                null
            }
            require(params != null) { "No valid params provided: \'$paramsJson\'" }
            val key = params.key.requireValidString { "No valid key provided" }
            val event = TrackViewEvent(key)
            params.optionalParams.orEmpty().forEach { (optionalParamKey, optionalParamValue) ->
                event.putOptionalParameter(optionalParamKey.uppercase(Locale.ROOT), optionalParamValue)
            }
            trackingService.trackScreen(event)
        }
    }

    /**
     * Pairs ViewEvent with ViewTrackingEvent for the events that trackView passes to trackScreen.
     */
    class TrackViewEvent(eventKey: String) : ViewEvent(eventKey), ViewTrackingEvent

    /**
     * Pairs PurpleEvent with TrackingEvent for the events that trackAction passes to trackEvent.
     */
    class TrackActionEvent(eventKey: String) : PurpleEvent(eventKey), TrackingEvent

    /**
     * Takes key, productId, transactionId, price and currencyCode, an order that differs from the
     * JSON fields, and passes them to PurchaseEvent.
     */
    class TrackPurchaseEvent(
        eventKey: String,
        productId: String,
        transactionId: String,
        price: Double,
        currencyCode: String
    ) : PurchaseEvent(eventKey, productId, transactionId, price, currencyCode),
        PurchaseTrackingEvent

    companion object : KLogging()
}
