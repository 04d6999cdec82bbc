/*
 * Keeps subscription codes as a JSON set of TimedCode under one preference key. Adding a code
 * first asks the catalog server, and only codes it reports valid are stored. Every change goes
 * through store, which writes the preference, updates the analytics flag and emits a change event,
 * in that order, so subscribers reading the codes see the new set.
 */
package com.raltalor.purple.android.kiosk.purchases

import com.google.gson.Gson
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.kiosk.AnalyticsTracker
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager.AddSubscriptionCodesResult
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager.RemoveSubscriptionCodesResult
import com.raltalor.purple.android.preferences.PreferenceStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * The subscription codes of this device, kept in the preference store. A code is stored only
 * after the server accepted it; the stored codes go with each catalog request.
 */
class SubscriptionCodeRepository(
    private val catalogRepository: GraphQLCatalogRepository,
    private val preferenceStore: PreferenceStore,
    private val analyticsTracker: AnalyticsTracker
) : SubscriptionCodesManager {

    private val gson = Gson()

    /**
     * A PublishSubject does not replay, so only subscribers present at the time of a change
     * receive its event.
     */
    private val changes = PublishSubject.create<SubscriptionCodesChangedEvent>()

    override fun subscriptionCodesChanges(): Observable<SubscriptionCodesChangedEvent> = changes

    /**
     * Parses the stored JSON on every call, and a missing key gives an empty set. Membership tests
     * below use a fresh TimedCode(code), so they rely on TimedCode's equals.
     */
    override fun getSubscriptionCodes(): Set<TimedCode> =
        preferenceStore.getString(SUBSCRIPTION_CODES_KEY, null)
            ?.let { gson.fromJson<Set<TimedCode>>(it, TimedCode.SET_TYPE) }
            ?: emptySet()

    override fun addSubscriptionCodes(codes: Set<String>): Single<AddSubscriptionCodesResult> =
        catalogRepository.checkSubscriptions(codes).map { result ->
            val storedCodes = getSubscriptionCodes()
            // Only codes the server marked valid count. Codes absent from the response therefore
            // count as invalid.
            val validCodes = result.codes.filter { it.valid }.map { it.code }.toSet()
            // a valid code already stored is not added again: it is neither added nor invalid
            val addedCodes = validCodes.filter { TimedCode(it) !in storedCodes }.toSet()
            if (addedCodes.isNotEmpty()) {
                store(storedCodes + addedCodes.map { TimedCode(it) })
            }
            // Example: for the request {A,B,C}, with A and B valid and A already stored, added is
            // {B} and invalid is {C}. A appears in neither set.
            AddSubscriptionCodesResult(addedCodes, codes - validCodes)
        }

    override fun removeSubscriptionCodes(codes: Set<String>): Single<RemoveSubscriptionCodesResult> =
        Single.fromCallable {
            val storedCodes = getSubscriptionCodes()
            // Codes found in storage are removed, and the rest are reported as unknown.
            val (removedCodes, unknownCodes) = codes.partition { TimedCode(it) in storedCodes }
            if (removedCodes.isNotEmpty()) {
                store(storedCodes - removedCodes.map { TimedCode(it) }.toSet())
            }
            RemoveSubscriptionCodesResult(removedCodes.toSet(), unknownCodes.toSet())
        }

    private fun store(codes: Set<TimedCode>) {
        preferenceStore.putString(SUBSCRIPTION_CODES_KEY, gson.toJson(codes, TimedCode.SET_TYPE))
        // The flag tracks whether any code remains after the write, so removing the last one sets
        // it to false.
        analyticsTracker.setFlag("HAS_ACTIVE_SUBSCRIPTION_CODE", codes.isNotEmpty())
        changes.onNext(SubscriptionCodesChangedEvent)
    }

    private companion object {
        const val SUBSCRIPTION_CODES_KEY = "subscription_codes"
    }
}
