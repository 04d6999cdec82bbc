/*
 * Exposes store operations to JavaScript in a WebView: adding, removing and listing subscription
 * codes, querying product prices, one-time purchases and subscription changes. Each entry point
 * receives a callback id from the page and passes its work to one of the inherited executeUnit,
 * executeString or executeResult helpers under that id. JSON arguments are parsed by parseParams
 * and then checked with the requireValid helpers, so bad input makes the block throw. Billing
 * failures are translated into string error codes by mapBillingException, which checks
 * connectivity to decide whether a failure is reported as NETWORK.
 */
package com.raltalor.purple.android.ui.web.billing

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purchases.ConsumeOptions
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purchases.TimedCode
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.android.util.result.getOrThrow
import kotlinx.coroutines.rx2.await
import java.util.Locale

/**
 * purchase and subscribe cast the WebView's context to Activity, so they throw ClassCastException
 * if the view was created with any other context.
 */
class StoreJavaScriptInterface(
    webView: WebView,
    private val kioskPurchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodesManager,
    private val connectivityService: ConnectivityMonitor
) : BaseJavascriptInterface(webView) {

    /**
     * The code argument is a JSON object holding the code, not the bare code string.
     */
    @JavascriptInterface
    fun addSubscriptionCode(callbackId: String, code: String?) {
        executeUnit(callbackId) {
            val params = code.parseParams<AddSubscriptionCodeParams>()
            // Uppercasing with Locale.ROOT makes "abc1" become "ABC1" on every device, whatever
            // the user's locale.
            val validCode = params.requireValid { "No valid params provided" }
                .code?.uppercase(Locale.ROOT)
                .requireValidString { "No valid code provided" }

            // await suspends until the manager's Rx result arrives, so this block has to run
            // inside a coroutine.
            val result = subscriptionCodesManager.addSubscriptionCodes(setOf(validCode)).await()

            // An invalid code is checked first; a code that was valid but not added is reported as
            // DUPLICATE_CODE.
            if (result.invalidCodes.contains(validCode)) {
                throw JavascriptApiException("INVALID_CODE")
            } else if (!result.addedCodes.contains(validCode)) {
                throw JavascriptApiException("DUPLICATE_CODE")
            }
        }
    }

    @JavascriptInterface
    fun addSubscriptionCodes(callbackId: String, codes: Array<String?>) {
        // Unlike addSubscriptionCode, these codes are passed through without uppercasing, and
        // failure is returned as a JSON StoreResult instead of being thrown.
        executeString(callbackId) {
            // Nulls are dropped and duplicates collapse in the set; the batch counts as a success
            // if at least one code was added, so partial failures are not reported.
            val result = subscriptionCodesManager.addSubscriptionCodes(codes.filterNotNull().toSet()).await()
            val storeResult = if (result.addedCodes.isNotEmpty()) {
                StoreResult(success = true)
            } else {
                StoreResult(success = false, errorCode = "UNKNOWN")
            }
            gson.toJson(storeResult)
        }
    }

    @JavascriptInterface
    fun getPrices(callbackId: String, params: String?) {
        executeResult(callbackId) {
            val getPricesParams = params.parseParams<GetPricesParams>()
            val productIds =
                getPricesParams.requireValid { "No valid params provided" }.productIds.requireValidList { "No valid productIds provided" }

            // When the device is connected, the original exception is rethrown unchanged.
            val details = try {
                kioskPurchasesManager.queryProducts(productIds)
            } catch (e: Exception) {
                // Without a connection the failure is reported as a network error
                throw if (!connectivityService.isConnected()) {
                    JavascriptApiException("NETWORK", e.message ?: "Network unavailable", e)
                } else {
                    e
                }
            }

            // Only the map's values are used. The introductory price is copied only when the
            // product has one; otherwise that field is null.
            val priceInfos = details.map {
                val priceInfo = it.value.introductoryPrice
                PriceInfo(
                    it.value.productId,
                    it.value.formattedPrice,
                    it.value.price,
                    it.value.currencyCode,
                    priceInfo?.let { info ->
                        IntroductoryPriceInfo(
                            info.formattedPrice,
                            info.price,
                            info.pricePeriod,
                            info.priceCycles
                        )
                    },
                    it.value.trialPeriod
                )
            }
            GetPricesResult(priceInfos)
        }
    }

    @JavascriptInterface
    fun getSubscriptionCodes(callbackId: String) {
        executeResult(callbackId) {
            // Codes are sorted with TimeComparator before their timing data is dropped, so the
            // page receives them in that order.
            val subscriptionCodes = subscriptionCodesManager.getSubscriptionCodes()
                .sortedWith(TimedCode.TimeComparator())
                .map { it.code }
            GetSubscriptionCodesResult(subscriptionCodes)
        }
    }

    @JavascriptInterface
    fun purchase(callbackId: String, params: String?) {
        executeResult(callbackId) {
            val purchaseParams = params.parseParams<PurchaseParams>()
            val purchaseProductParams = purchaseParams.requireValid { "No valid params provided" }
            val productId = purchaseProductParams.productId.requireValidString { "No productId provided" }
            // consumeOptions is optional, but when it is present its issueIds must pass validation
            // or the whole purchase fails.
            val consumeOptions = purchaseProductParams.consumeOptions?.let { opts ->
                ConsumeOptions(issueIds = opts.issueIds.requireValidList { "No issueIds provided" })
            }
            val activity = webView.context as Activity

            // Success is turned into a PurchaseResult and failure into a mapped exception;
            // getOrThrow then throws that exception out of the block.
            when (val result = kioskPurchasesManager.purchase(activity, productId, consumeOptions)) {
                is Ok -> Ok(PurchaseResult(result.value.productId, result.value.purchaseToken))
                is Err -> Err(result.error.mapBillingException())
            }.getOrThrow()
        }
    }

    @JavascriptInterface
    fun removeSubscriptionCode(callbackId: String, code: String?) {
        executeUnit(callbackId) {
            val params = code.parseParams<RemoveSubscriptionCodeParams>()
            val validCode = params.requireValid { "No valid params provided" }
                .code?.uppercase(Locale.ROOT)
                .requireValidString { "No valid code provided" }

            val result = subscriptionCodesManager.removeSubscriptionCodes(setOf(validCode)).await()

            // Only invalid codes fail. removedCodes is not checked, so a valid code that was never
            // stored still completes without error.
            if (result.invalidCodes.contains(validCode)) {
                throw JavascriptApiException("UNKNOWN_CODE")
            }
        }
    }

    @JavascriptInterface
    fun removeSubscriptionCodes(callbackId: String, codes: Array<String?>) {
        // Follows addSubscriptionCodes: the call succeeds if at least one code was removed.
        executeString(callbackId) {
            val result = subscriptionCodesManager.removeSubscriptionCodes(codes.filterNotNull().toSet()).await()
            val storeResult = if (result.removedCodes.isNotEmpty()) {
                StoreResult(success = true)
            } else {
                StoreResult(success = false, errorCode = "UNKNOWN")
            }
            gson.toJson(storeResult)
        }
    }

    @JavascriptInterface
    fun subscribe(callbackId: String, params: String?) {
        executeResult(callbackId) {
            val subscribeParams = params.parseParams<SubscribeParams>()
            val subscribeProductParams = subscribeParams.requireValid { "No valid params provided" }
            // This is a var because a product id returned by changeSubscription overrides the
            // requested one.
            var productId = subscribeProductParams.productId.requireValidString { "No valid productId provided" }
            val replaceProductParams = subscribeProductParams.replaceProductParams
            // A plain subscribe omits replaceProductParams, and both replacement arguments are
            // then passed as null. A replacement needs a non-blank oldProductId and a
            // prorationMode together.
            if (replaceProductParams != null
                && (replaceProductParams.oldProductId.isNullOrBlank()
                        || replaceProductParams.prorationMode == null)
            ) {
                throw IllegalArgumentException("Both oldProductId and prorationMode are required")
            }
            val activity = webView.context as Activity

            when (
                val result = kioskPurchasesManager.changeSubscription(
                    rootActivity = activity,
                    productId = productId,
                    oldProductId = replaceProductParams?.oldProductId,
                    prorationMode = replaceProductParams?.prorationMode
                )
            ) {
                is Ok -> {
                    // If the result value is null, the requested productId is kept and the
                    // purchase token is null.
                    result.value?.productId?.let {
                        productId = it
                    }
                    Ok(PurchaseResult(productId, result.value?.purchaseToken))
                }

                is Err -> Err(result.error.mapBillingException())
            }.getOrThrow()
        }
    }

    // Returns null for missing or malformed JSON; parse errors are logged
    private inline fun <reified T> String?.parseParams(): T? {
        // Null input returns null without parsing. Only JsonSyntaxException is caught; any other
        // exception from Gson propagates to the caller.
        return try {
            this?.let { gson.fromJson(this, T::class.java) }
        } catch (e: JsonSyntaxException) {
            logger.warn(JsonParseErrorMessage(this, e))
            null
        }
    }

    // Maps billing failures to the error codes of the JavaScript API
    private fun BillingException.mapBillingException(): Throwable {
        // The when covers every FailureReason; a reason outside the first four falls into the
        // NETWORK or UNKNOWN group below.
        return when (this.failureReason) {
            FailureReason.CANCELLED -> JavascriptApiException("CANCELLED", this.message, this)
            FailureReason.ITEM_ALREADY_OWNED -> JavascriptApiException(
                "ALREADY_OWNED",
                this.message,
                this
            )

            FailureReason.UNKNOWN_PRODUCT -> JavascriptApiException(
                "UNKNOWN_PRODUCT",
                this.message,
                this
            )

            FailureReason.VALIDATION_FAILED -> JavascriptApiException(
                "VALIDATION_FAILED",
                this.message,
                this
            )

            // These reasons share one path: offline they become NETWORK, online UNKNOWN. In both
            // cases the failure reason is appended to the message, for example a null message with
            // BILLING_UNAVAILABLE while offline gives "Network unavailable (BILLING_UNAVAILABLE)".
            FailureReason.DEVELOPER_ERROR,
            FailureReason.ITEM_NOT_OWNED,
            FailureReason.BILLING_UNAVAILABLE,
            FailureReason.UNSUPPORTED,
            FailureReason.UNKNOWN -> {
                if (!connectivityService.isConnected()) {
                    JavascriptApiException(
                        "NETWORK",
                        "${this.message ?: "Network unavailable"} (${this.failureReason})",
                        this
                    )
                } else {
                    // The original BillingException is kept as the cause, so the detailed failure
                    // is still available for logging.
                    JavascriptApiException(
                        "UNKNOWN",
                        "${this.message ?: ""} (${this.failureReason})",
                        this
                    )
                }
            }
        }
    }

}
