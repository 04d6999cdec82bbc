/*
 * Insertion contract for records of type T, covering single, id-returning and bulk inserts, plus a
 * helper that calls insert only when insertAndReturnId reports -1.
 */
package com.raltalor.purple.android.catalog.db;

import java.util.List;

public interface Inserter<T>
{
    void insert(T record);

    long insertAndReturnId(T record);

    int insertAll(final List<? extends T> records);

    final class InserterHelper
    {
        /**
         * With AssetDao, a -1 here makes insert try the ignore-insert again and then update.
         */
        public static <T> void insertIfAbsent(Inserter<T> inserter, T record)
        {
            if (inserter.insertAndReturnId(record) == -1)
            {
                inserter.insert(record);
            }
        }
    }
}
