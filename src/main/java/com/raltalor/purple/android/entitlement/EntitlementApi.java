/*
 * Retrofit service interface for the entitlement HTTP endpoints, where each method returns an
 * RxJava Single that emits the parsed response once the request completes.
 */
package com.raltalor.purple.android.entitlement;

import io.reactivex.Single;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EntitlementApi {

	/**
	 * The token travels as a URL query parameter here, unlike logout, which sends it as a form
	 * field.
	 */
	@GET("v3/entitlement/verifyLogin")
	Single<PurpleLoginResult> verifyLogin(@Query("accessToken") String accessToken);

	@POST("entitlement/oauth/refresh")
	Single<PurpleLoginResult> refreshOAuthToken(@Query("refreshToken") String refreshToken);

	/**
	 * Both login methods post form-encoded data to the same endpoint. The username-only variant
	 * simply omits the password field.
	 */
	@FormUrlEncoded
	@POST("v3/entitlement/login")
	Single<PurpleLoginResult> loginWithPassword(@Field("username") String username, @Field("password") String password);

	@FormUrlEncoded
	@POST("v3/entitlement/login")
	Single<PurpleLoginResult> loginWithUsername(@Field("username") String username);

	/**
	 * Wrapping in Result makes HTTP and network failures arrive as values rather than as Single
	 * errors.
	 */
	@FormUrlEncoded
	@POST("v2/entitlement/logout")
	Single<Result<String>> logout(@Field("accessToken") String accessToken);

}
