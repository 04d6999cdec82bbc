package com.raltalor.purple.android.preferences

import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

/**
 * Modifies a table's column layout following [sqlite guidelines](https://sqlite.org/lang_altertable.html#making_other_kinds_of_table_schema_changes).
 *
 * This implementation is also able to read and migrate indices to the new table.
 */
class TableSchema(private val tableName: String) {

    private var primaryKeyColumns: List<String>? = null
    private var defaultsToFalse = false

    /**
     * Keys in these collections are lowercased with Locale.US because SQLite compares column and
     * index names case-insensitively, and a default locale could map letters such as 'I'
     * differently.
     */
    private val removedColumns = HashSet<String>()
    private val replacedColumns = HashMap<String, ColumnDefinition>()

    private val nullabilityOverrides = HashMap<String, Boolean>()
    private val addedColumns = ArrayList<TableSchema.ColumnDefinition>()

    private val ignoredIndexNames = HashSet<String>()
    private val replacedIndexSql = HashMap<String, String>()
    private val renamedIndexNames = HashMap<String, String>()

    /**
     * Add a column to the table.
     *
     * @param columnName         The table's column name
     * @param datatype           The preferred data type to persist the data, e.g. INTEGER,
     * REAL, TEXT, BOOLEAN
     * @param isNotNull          When true, will set the column as NOT NULL.
     * @param primaryKeyPosition The column's ordinal position within the primary key. When zero, the column is not part of the primary key.
     * @param defaultValueExpr   An expression used to populate the column for all existing rows. When null, the column is left out of the copy.
     */
    fun addColumn(
        columnName: String,
        datatype: String,
        isNotNull: Boolean = false,
        primaryKeyPosition: Int = 0,
        defaultValueExpr: String? = null
    ): TableSchema {
        // Added columns are appended after all kept existing columns. A null expression leaves
        // them out of the copy, so old rows get NULL.
        addedColumns.add(
            ColumnDefinition(
                columnName,
                datatype,
                isNotNull,
                primaryKeyPosition,
                defaultValueExpr
            )
        )
        return this
    }

    /**
     * Replaces a column with a new data type and value expression. Note that this expression is used in the entire table for its column, so it must be valid for
     * every row.
     *
     * @param columnName         The column to be replaced
     * @param datatype           The desired data type
     * @param isNotNull          When true, will configure the column as NOT
     * NULL
     * @param primaryKeyPosition The position within a primary key
     * @param valueExpr          An expression that will be used to represent the column's value in the new table.
     */
    fun replaceColumn(
        columnName: String,
        datatype: String,
        isNotNull: Boolean,
        primaryKeyPosition: Int,
        valueExpr: String = "`$columnName`"
    ): TableSchema {
        // Stored under the lowercased name so it matches the existing column whatever its case.
        // The default expression copies the old value unchanged.
        replacedColumns[columnName.lowercase(Locale.US)] =
            ColumnDefinition(columnName, datatype, isNotNull, primaryKeyPosition, valueExpr)
        return this
    }

    /**
     * Copies entities from the old to the new table
     *
     * @param database Database to operate on
     * @param cols     New column definitions
     */
    private fun copyRows(database: SupportSQLiteDatabase, cols: List<ColumnDefinition>) {
        // For columns a and c it builds INSERT INTO `__new_t`(`a`, `c`) SELECT `a`, coalesce(`c`, 0)
        // FROM t, skipping every column whose expression is null.
        val copyBuilder = StringBuilder()
        val valueBuilder = StringBuilder()
        copyBuilder.append("INSERT INTO `__new_").append(tableName).append("`(")

        var firstCol = true
        for (col in cols) {
            if (col.defaultValue != null) {
                if (!firstCol) {
                    copyBuilder.append(", ")
                    valueBuilder.append(", ")
                }
                firstCol = false
                copyBuilder.append('`').append(col.name).append('`')
                valueBuilder.append(col.defaultValue)
            }
        }
        database.execSQL(copyBuilder.append(") SELECT ").append(valueBuilder).append(" FROM ").append(tableName).toString())
    }

    /**
     * Reproduces the previous indices against the new table, applying index renames and
     * replacement sql as necessary.
     *
     * @param database        Database to operate on
     * @param existingIndices Index names mapped to their sql definitions
     */
    private fun recreateIndices(
        database: SupportSQLiteDatabase,
        existingIndices: Map<String, String>
    ) {

        // An old index is skipped when it is ignored or has replacement SQL registered; a rename
        // only rewrites its name.
        for ((key, value) in existingIndices) {
            if (ignoredIndexNames.contains(key.lowercase(Locale.US))) {
                continue
            } else if (replacedIndexSql.containsKey(key.lowercase(Locale.US))) {
                continue
            }
            var statement = value
            val newName = renamedIndexNames[key.lowercase(Locale.US)]
            if (newName != null) {
                // Rewrites only the name after CREATE [UNIQUE] INDEX, ignoring case. A rename to
                // idx_b turns CREATE INDEX `idx_a` ON t(a) into CREATE INDEX `idx_b` ON t(a).
                statement = statement.replaceFirst(
                    "(?i)^(CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)[`']?[_\\w]+[`']?\\b".toRegex(),
                    "$1`$newName`"
                )
            }
            database.execSQL(statement)
        }

        // Replacement SQL runs after the kept indices, even when no index of that name existed
        // before.
        for (replacedIndex in replacedIndexSql.values) {
            database.execSQL(replacedIndex)
        }
    }

    /**
     * Creates a new table and returns the columns as a list
     *
     * @param database      Database to operate on
     * @param existingTableInfo Current schema information
     * @return A list of column definitions.
     */
    private fun createNewTable(database: SupportSQLiteDatabase, existingTableInfo: TableInfo): List<ColumnDefinition> {

        // Final column list: kept existing columns first, then added ones. copyRows reads their
        // expressions from it.
        val updatedCols = ArrayList<ColumnDefinition>()

        val createNewBuilder = StringBuilder()
        createNewBuilder.append("CREATE TABLE `__new_").append(tableName).append("` (")

        var first = true
        // Dropped columns are left out of both the new table and the copy.
        for (col in existingTableInfo.columns.values) {
            if (!removedColumns.contains(col.name.lowercase(Locale.US))) {
                if (!first) {
                    createNewBuilder.append(", ")
                }
                first = false
                var c =
                    replacedColumns[col.name.lowercase(Locale.US)] ?: ColumnDefinition(col.name, col.type, col.notNull, col.primaryKeyPosition, "`" + col.name + "`")
                // An override of false yields NOT NULL with a coalesce fallback. True yields a
                // nullable column that keeps its expression.
                var nullability = nullabilityOverrides[col.name.lowercase(Locale.US)]

                if (nullability == null && defaultsToFalse) {
                    nullability = false
                }
                if (nullability != null) {
                    c = c.withNullability(!nullability)
                }
                createNewBuilder.append(c.toSql())
                updatedCols.add(c)
            }
        }

        for (col in addedColumns) {
            if (!first) {
                createNewBuilder.append(", ")
            }
            first = false

            createNewBuilder.append(col.toSql())
            updatedCols.add(col)
        }

        // Positions of 0 are excluded and the rest are sorted ascending, so b at 2 and a at 1 give
        // PRIMARY KEY (`a`,`b`). The key is declared here because toSql emits none.
        val primaryKey =
            this.primaryKeyColumns ?: updatedCols.filter { d: ColumnDefinition -> d.primaryKeyPosition != 0 }
                .sortedWith(ColumnPositionComparator).map { d: ColumnDefinition -> d.name }

        if (primaryKey.isNotEmpty()) {
            createNewBuilder.append(", PRIMARY KEY (")
            createNewBuilder.append(primaryKey.joinToString(",", transform = PrimaryKeyQuoter))
            createNewBuilder.append(')')
        }

        // Foreign keys are carried over from the old table with their delete and update actions
        // unchanged.
        for (fk in existingTableInfo.foreignKeys) {
            val fcols = fk.columnNames.joinToString(",", transform = ForeignKeyColumnQuoter)
            val tbl = fk.referenceTable
            val pcols = fk.referenceColumnNames.joinToString(",", transform = ReferenceColumnQuoter)
            val onDelete = fk.onDelete
            val onUpdate = fk.onUpdate

            createNewBuilder.append(", FOREIGN KEY (${fcols}) REFERENCES ${tbl}(${pcols}) ON DELETE $onDelete ON UPDATE $onUpdate")
        }

        // Created under the __new_ prefix so the old table stays readable while rows are copied.
        database.execSQL(createNewBuilder.append(')').toString())

        return updatedCols
    }

    private fun readIndexSql(database: SupportSQLiteDatabase, tableName: String): Map<String, String> {
        // Must run before the old table is dropped, since dropping a table removes its indices
        // from sqlite_master.
        val existingIndexQuery = database.query(
            "SELECT name, sql FROM sqlite_master WHERE type='index' AND tbl_name = ?", arrayOf(
                tableName
            )
        )
        existingIndexQuery.use { indexInfo ->
            if (indexInfo.count == 0) {
                return emptyMap()
            }
            // LinkedHashMap keeps the sqlite_master order for recreation.
            val oldIndexSql = LinkedHashMap<String, String>(indexInfo.count)

            if (indexInfo.moveToFirst()) {
                do {
                    val indexName = indexInfo.getString(0)
                    val sql = indexInfo.getString(1)

                    // sqlite_autoindex_ entries belong to table constraints and have no sql of
                    // their own, so they are never copied.
                    if (!indexName.startsWith("sqlite_autoindex_")) {// if this is null and not ignored, we can't really continue
                        if (sql == null) {
                            if (!ignoredIndexNames.contains(indexName.lowercase(Locale.US))) {
                                throw UnsupportedOperationException("Could not get index sql for $indexName")
                            }
                        } else {
                            oldIndexSql[indexName] = sql
                        }
                    }
                } while (indexInfo.moveToNext())
            }
            return oldIndexSql
        }
    }

    /**
     * Rebuilds the table with the configured column changes and recreates its indices.
     */
    fun rebuild(database: SupportSQLiteDatabase) {
        // Order matters: schema and index SQL are read from the old table and rows are copied
        // before it is dropped. Indices are recreated only after the rename, so their ON clause
        // finds the table.
        val info: TableInfo = TableInfo.read(database, tableName)

        val oldIndexSql = readIndexSql(database, tableName)

        val cols: List<ColumnDefinition> = createNewTable(database, info)
        copyRows(database, cols)
        database.execSQL("DROP TABLE `" + tableName + "`")
        database.execSQL("ALTER TABLE `__new_" + tableName + "` RENAME TO `" + tableName + "`")
        recreateIndices(database, oldIndexSql)
    }

    /**
     * Marks the given columns as NOT NULL in the new table. Existing null values are replaced
     * by '' for text columns and 0 otherwise.
     */
    fun makeNullable(vararg columnNames: String): TableSchema {
        for (nullable in columnNames) {
            nullabilityOverrides[nullable.lowercase(Locale.US)] = false
        }

        return this
    }

    /**
     * Drops a column from the new table
     *
     * @param columnName The column to be dropped
     * @return This instance
     */
    fun excludeColumn(columnName: String): TableSchema {
        removedColumns.add(columnName.lowercase(Locale.US))
        return this
    }

    /**
     * defaultValue holds the SELECT expression that fills this column when rows are copied.
     */
    internal class ColumnDefinition(
        val name: String,
        val type: String,
        val notNull: Boolean,
        val primaryKeyPosition: Int,
        val defaultValue: String?
    ) {

        /**
         * When made NOT NULL, existing nulls become '' for TEXT and 0 for any other type, so `c`
         * becomes coalesce(`c`, 0). A null expression stays null.
         */
        fun withNullability(notNull: Boolean): ColumnDefinition {
            var valueExpr = this.defaultValue
            if (notNull && valueExpr != null) {
                val nullableFilterValue = if ("text".equals(this.type, ignoreCase = true)) "''" else "0"
                valueExpr = "coalesce(${defaultValue}, $nullableFilterValue)"
            }

            return ColumnDefinition(name, type, notNull, primaryKeyPosition, valueExpr)
        }

        /**
         * Emits only name, type and NOT NULL, for example `age` INTEGER NOT NULL. Keys are added
         * as table constraints.
         */
        fun toSql(): String {
            val createNewBuilder = StringBuilder()

            createNewBuilder.append('`').append(name).append("` ").append(type)
                .append(if (notNull) " NOT NULL" else "")
            return createNewBuilder.toString()
        }

    }

    companion object {
        /**
         * Creates a new [TableSchema] instance for mutating a table's column layout.
         *
         * @param tablename The table name to migrate
         * @return A new instance of [TableSchema]
         */
        fun forTable(tablename: String): TableSchema {
            return TableSchema(tablename)
        }
    }
}
