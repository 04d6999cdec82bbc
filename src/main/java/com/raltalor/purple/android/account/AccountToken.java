/*
 * Exposes the string value of an account's token.
 */
package com.raltalor.purple.android.account;

public interface AccountToken {
    String getValue();
}
