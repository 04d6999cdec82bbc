/*
 * Declares a Retrofit GET on status/app that returns AppConfig inside the HTTP Response.
 */
package com.raltalor.purple.android.status

import com.raltalor.purple.android.config.AppConfig
import retrofit2.Response
import retrofit2.http.GET

interface AppStatusApi {
    @GET("status/app")
    suspend fun fetchAppStatus(): Response<AppConfig>
}
