/*
 * Wraps a primary key column name in backticks for CREATE TABLE.
 */
package com.raltalor.purple.android.preferences

object PrimaryKeyQuoter : (String) -> CharSequence {
    override fun invoke(input: String) = "`$input`"
}
