/*
 * OkHttp interceptor that appends every parameter from the UrlQueryBuilder to each outgoing
 * request's query string. Requests that carry the X-SKIP-INTERCEPT-DEFAULT-PARAMS header are
 * passed on untouched.
 */
package com.raltalor.purple.android.http;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;

import java.util.Map;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultParamsInterceptor implements Interceptor {
    protected final UrlQueryBuilder networkConfig;

    public DefaultParamsInterceptor(UrlQueryBuilder networkConfig) {
        this.networkConfig = networkConfig;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the header's presence is checked, so any value skips the parameters; the header
        // itself is still sent.
        if (request.header("X-SKIP-INTERCEPT-DEFAULT-PARAMS") != null) {
            return chain.proceed(request);
        }
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> paramEntry : this.networkConfig.getParameters().entrySet()) {
            // addQueryParameter appends instead of replacing, so ?a=1 combined with a default a=2
            // becomes ?a=1&a=2.
            urlBuilder.addQueryParameter(paramEntry.getKey(), paramEntry.getValue());
        }
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(urlBuilder.build());
        return chain.proceed(requestBuilder.build());
    }
}
