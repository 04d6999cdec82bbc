/*
 * Provides a singleton one-argument predicate that accepts a PackageBundle only when
 * PackageFilesKt.isPkar reports false.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NonPkarPredicate extends Lambda implements Function1 {

    public static final NonPkarPredicate INSTANCE = new NonPkarPredicate();

    NonPkarPredicate() {
        // Arity 1 is passed to Lambda to match the single-argument invoke of Function1.
        super(1);
    }

    /**
     * This is the typed entry point; invoke boxes its result as a Boolean.
     */
    public final boolean isNotPkar(PackageBundle it) {
        return !PackageFilesKt.isPkar(it);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if the sequence holds anything but PackageBundle.
        return Boolean.valueOf(isNotPkar((PackageBundle) obj));
    }
}
