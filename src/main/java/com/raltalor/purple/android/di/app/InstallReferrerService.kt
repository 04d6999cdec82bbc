package com.raltalor.purple.android.di.app

/**
 * Service to handle access to the google play store install referrer functionality.
 */
interface InstallReferrerService {
    /**
     * State of the install referrer service.
     */
    sealed class InstallReferrerState {
        /**
         * The initial state of the install referrer service which wil be set by default after service creation.
         */
        object InitialState : InstallReferrerState()

        /**
         * The state when the google play store referrer service is not available.
         */
        object UnavailableState : InstallReferrerState()

        /**
         * The state when the referrer information were loaded.
         *
         * @param referrerInformation Provider specific referrer information.
         */
        data class Loaded(val referrerInformation: ReferrerInformation?) : InstallReferrerState()
    }

    /**
     * Provider specific referrer information.
     */
    interface ReferrerInformation {
        /**
         * An optional deep link which should be used to deeplink the user after install.
         */
        val deepLink: String?
    }

    /**
     * Initializes the install referrer service and will continue to retrieve the referrer information if possible.
     */
    suspend fun init()

    /**
     * Gets the already retrieved referrer information if possible.
     *
     * @return [ReferrerInformation] if already loaded, otherwise null
     */
    fun getReferrerInformation(): ReferrerInformation?
}
