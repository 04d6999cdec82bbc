/*
 * Wraps a foreign key column name in backticks for CREATE TABLE.
 */
package com.raltalor.purple.android.preferences

object ForeignKeyColumnQuoter : (String) -> CharSequence {
    override fun invoke(input: String) = "`${input}`"
}
