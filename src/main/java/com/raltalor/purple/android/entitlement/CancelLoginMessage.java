/*
 * Kotlin Function0 singleton whose invoke returns the same fixed string about cancelling an OAuth
 * login on every call.
 */
package com.raltalor.purple.android.entitlement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CancelLoginMessage extends Lambda<Object> implements Function0<Object> {

	public static final CancelLoginMessage INSTANCE = new CancelLoginMessage();

	CancelLoginMessage() {
		// Passes arity 0 to Kotlin's Lambda base, matching the no-argument invoke of Function0.
		super(0);
	}

	@Override
	public final Object invoke() {
		return "Cancel login with OAuth";
	}
}
