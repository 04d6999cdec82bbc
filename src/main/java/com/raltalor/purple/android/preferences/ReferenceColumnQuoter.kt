/*
 * Wraps a referenced column name in backticks for CREATE TABLE.
 */
package com.raltalor.purple.android.preferences

object ReferenceColumnQuoter : (String) -> CharSequence {
    override fun invoke(input: String) = "`$input`"
}
