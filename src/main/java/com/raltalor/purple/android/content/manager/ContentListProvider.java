/*
 * Declares one asynchronous source of the stored entry list, delivered once as an RxJava Single.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.Single;

import java.util.List;

public interface ContentListProvider {

    Single<List<Storage>> loadEntries();
}
