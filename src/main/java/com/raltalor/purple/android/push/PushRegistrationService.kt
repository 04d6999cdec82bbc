/*
 * Retrofit API that posts a device's push token to "deviceregistration" as a query parameter, with
 * an empty body by default.
 */
package com.raltalor.purple.android.push

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface PushRegistrationService {

    @POST("deviceregistration")
    suspend fun registerDevice(@Query("token") registrationId: String, @Body body: String = ""): Response<ResponseBody>
}
