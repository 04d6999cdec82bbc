/*
 * Checked exception for a denied permission, holding the permission, free-form details and a
 * retryable flag.
 */
package com.raltalor.purple.android.exceptions;

/**
 * Thrown when a permission is denied.
 */
public class PermissionException extends Exception {

	private final String details;

	private final String permission;

	private final boolean retryable;

	public PermissionException(String permission, String details) {
		// The two-argument form defaults retryable to false.
		this(permission, details, false);
	}

	public String getDetails() {
		return details;
	}

	public String getPermission() {
		return permission;
	}

	public boolean isRetryable() {
		return retryable;
	}

	/**
	 * No message is passed to the superclass, so getMessage returns null. The details are only
	 * available through getDetails.
	 */
	public PermissionException(String permission, String details, boolean retryable) {
		this.permission = permission;

		this.details = details;

		this.retryable = retryable;
	}

}
