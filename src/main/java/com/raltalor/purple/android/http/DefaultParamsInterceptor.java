package com.raltalor.purple.android.http;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;

import java.util.Map;

import okhttp3.a0;
import okhttp3.c0;
import okhttp3.v;
import okhttp3.w;

public class DefaultParamsInterceptor implements w {
    protected final UrlQueryBuilder networkConfig;

    public DefaultParamsInterceptor(UrlQueryBuilder networkConfig) {
        this.networkConfig = networkConfig;
    }

    @Override // okhttp3.w
    public c0 a(w.a chain) {
        a0 request = chain.e();
        // Requests carrying this header pass through unchanged; only its presence matters, not its
        // value.
        if (request.d("X-SKIP-INTERCEPT-DEFAULT-PARAMS") != null) {
            return chain.a(request);
        }
        // Rebuilds the URL from the existing one so the original path and query are kept and the
        // defaults are added on top.
        v.a urlBuilder = request.k().k();
        for (Map.Entry<String, String> paramEntry : this.networkConfig.getParameters().entrySet()) {
            urlBuilder.e(paramEntry.getKey(), paramEntry.getValue());
        }
        a0.a requestBuilder = request.i();
        // Only the URL is replaced; method, headers and body come from the original request.
        requestBuilder.n(urlBuilder.f());
        return chain.a(requestBuilder.b());
    }
}
