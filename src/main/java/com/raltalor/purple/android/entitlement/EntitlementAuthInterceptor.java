/*
 * OkHttp interceptor that, while the user is logged in, sends the refresh token as an
 * "Authorization: Token <value>" header on each request. After a successful response, a token in a
 * matching Authorization response header is saved as the new access token. When not logged in,
 * requests pass through untouched. The EntitlementManager is fetched through a dagger Lazy on each
 * intercept, so it is not created until the first request.
 */
package com.raltalor.purple.android.entitlement;

import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dagger.Lazy;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.raltalor.purple.android.logging.CrashLogger;

public class EntitlementAuthInterceptor implements Interceptor {

	private static final Logger LOG = LoggerFactory.getLogger(EntitlementAuthInterceptor.class);

	/**
	 * Used with matches(), so the whole header must start with "Token " and group 1 is the rest.
	 * For example, "Token abc" yields "abc".
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile("Token (.*)");

	private final Lazy<EntitlementManager> entitlementManagerProvider;

	public EntitlementAuthInterceptor(Lazy<EntitlementManager> entitlementManagerProvider) {
		this.entitlementManagerProvider = entitlementManagerProvider;
	}

	@Override
	public Response intercept(final Interceptor.Chain chain) throws IOException {
		LOG.debug("intercept[chain={}]", chain);
		final EntitlementManager entitlementManager = entitlementManagerProvider.get();
		if (entitlementManager.isLoggedIn()) {
			LOG.debug("intercept -> isLoggedIn");
			Request request;
			try {
				final Request.Builder builder = chain.request().newBuilder();
				final String refreshToken = entitlementManager.getRefreshToken();
				builder.header("Authorization", String.format("Token %s", refreshToken));
				request = builder.build();
			} catch (IllegalArgumentException e) {
				CrashLogger.INSTANCE.recordWarning("Error creating request with entitlement token", e);
				request = chain.request();
			}
			final Response response = chain.proceed(request);
			// Only 2xx responses may update the stored access token. Error responses are returned
			// as is.
			if (response.isSuccessful()) {
				final String header = response.headers().get("Authorization");
				if (!TextUtils.isEmpty(header)) {
					LOG.debug("intercept -> Authorization header in response");
					final Matcher matcher = TOKEN_PATTERN.matcher(header);
					if (matcher.matches()) {
						final String token = matcher.group(1);
						LOG.debug("intercept -> updated token found");
						entitlementManager.setAccessToken(token);
					}
				}
			}
			return response;
		} else {
			return chain.proceed(chain.request());
		}
	}

}
