/*
 * OkHttp interceptor that sends every outgoing request with one fixed User-Agent, built once by
 * create.
 */
package com.raltalor.purple.android.commons.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor private constructor(private val userAgent: String) : Interceptor {
    companion object {
        @JvmStatic
        fun create(appName: String, version: String): UserAgentInterceptor {
            // The agent is appName/version, a space, then the platform's http.agent property; for
            // example create("Reader", "2.1") starts the header with "Reader/2.1 ".
            val userAgent = "$appName/$version ${System.getProperty("http.agent")}"
            return UserAgentInterceptor(userAgent)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestWithUserAgent = request.newBuilder()
                .header("User-Agent", userAgent)
                .build()
        return chain.proceed(requestWithUserAgent)
    }
}
