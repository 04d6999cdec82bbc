/*
 * Orders column definitions by ascending primaryKeyPosition, so primary key columns come out in
 * declared order.
 */
package com.raltalor.purple.android.preferences

internal object ColumnPositionComparator : Comparator<TableSchema.ColumnDefinition> {
    override fun compare(a: TableSchema.ColumnDefinition, b: TableSchema.ColumnDefinition): Int {
        return Integer.compare(a.primaryKeyPosition, b.primaryKeyPosition)
    }
}
