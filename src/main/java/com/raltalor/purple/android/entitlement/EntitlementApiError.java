/*
 * Checked exception carrying an entitlement error code and message. The Gson @SerializedName
 * annotations let its two fields be filled from a JSON body with errorCode and errorMessage keys.
 */
package com.raltalor.purple.android.entitlement;

import com.google.gson.annotations.SerializedName;

public class EntitlementApiError extends Exception {

	private static final long serialVersionUID = -83378676346268299L;

	@SerializedName("errorCode")
	private final Integer errorCode;

	@SerializedName("errorMessage")
	private final String errorMessage;

	/**
	 * The default constructor sets code 1 and an empty message, while getMessage stays null
	 * because super() gets no message.
	 */
	public EntitlementApiError() {
		super();
		errorCode = 1;
		errorMessage = "";
	}

	public EntitlementApiError(Integer errorCode, String errorMessage) {
		// The message also goes to the superclass, so getMessage and getErrorMessage return the
		// same text.
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public EntitlementApiError(Integer errorCode, String errorMessage, java.lang.Throwable t) {
		super(errorMessage, t);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
