/*
 * Returns each pattern list unchanged when patterns are republished after a handler is removed, so
 * flatMap concatenates them.
 */
package com.raltalor.purple.android.actionurls;

import java.util.List;

public final class RemovedHandlersMapper implements kotlin.jvm.functions.Function1 {
    public static final RemovedHandlersMapper INSTANCE = new RemovedHandlersMapper();

    private RemovedHandlersMapper() {
    }

    @Override
    public final Object invoke(Object it) {
        List list = (List) it;
        return list;
    }
}
