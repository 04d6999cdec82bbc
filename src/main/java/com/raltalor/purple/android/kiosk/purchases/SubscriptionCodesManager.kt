package com.raltalor.purple.android.kiosk.purchases

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Holds time-bound subscription codes and reports changes to them as events.
 */
interface SubscriptionCodesManager {

    /**
     * Events carry no data; subscribers should call getSubscriptionCodes to read the current set.
     */
    fun subscriptionCodesChanges(): Observable<SubscriptionCodesChangedEvent>

    /**
     * Returns a snapshot of the codes currently held.
     */
    fun getSubscriptionCodes(): Set<TimedCode>

    /**
     * Adds new subscription codes.
     *
     * @param codes the codes to add.
     * @return emits an [AddSubscriptionCodesResult] object that contains both the
     * successfully added codes and the codes that were not accepted.
     */
    fun addSubscriptionCodes(codes: Set<String>): Single<AddSubscriptionCodesResult>

    /**
     * Removes subscription codes previously added.
     *
     * @param codes the codes to remove.
     * @return emits a [RemoveSubscriptionCodesResult] object that contains
     * both the successfully removed codes and the codes that were not found or where not accepted.
     */
    fun removeSubscriptionCodes(codes: Set<String>): Single<RemoveSubscriptionCodesResult>

    /**
     * The result of adding subscription codes.
     *
     * @param addedCodes codes which were successfully added.
     * @param invalidCodes codes which could not be added.
     */
    data class AddSubscriptionCodesResult(
        val addedCodes: Set<String> = emptySet(),
        val invalidCodes: Set<String> = emptySet()
    )

    /**
     * The result of removing subscription codes.
     *
     * @param removedCodes codes which were successfully removed.
     * @param invalidCodes codes which could not be removed.
     */
    data class RemoveSubscriptionCodesResult(
        val removedCodes: Set<String>,
        val invalidCodes: Set<String>
    )

}

/**
 * Events that are emitted when the subscription codes change.
 */
object SubscriptionCodesChangedEvent {
    // A single shared instance serves every event, so events are told apart only by when they
    // arrive.
    override fun toString() = "SubscriptionCodesChanged"
}
