/*
 * A one-argument Kotlin function object that maps a Pair of IssueContentPackage and Long to its
 * Long value as a primitive long.
 */
package com.raltalor.purple.android.ui.settings;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoveContentPreferenceSizeMapper extends Lambda implements Function1 {
    public static final MoveContentPreferenceSizeMapper INSTANCE = new MoveContentPreferenceSizeMapper();

    MoveContentPreferenceSizeMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object pair) {
        // The long is boxed back to an Object: for example, a pair holding a package and 2048
        // yields 2048.
        return mapToSize((Pair) pair);
    }

    public final long mapToSize(Pair<IssueContentPackage, Long> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A null second value throws NullPointerException when it is unboxed.
        return it.getSecond().longValue();
    }
}
