/*
 * Passed to flatMap; it returns each handler's pattern list unchanged, so flatMap concatenates all
 * the lists into one.
 */
package com.raltalor.purple.android.actionurls;

import java.util.List;

public final class AddedHandlersMapper implements kotlin.jvm.functions.Function1 {
    public static final AddedHandlersMapper INSTANCE = new AddedHandlersMapper();

    private AddedHandlersMapper() {
    }

    @Override
    public final Object invoke(Object it) {
        List list = (List) it;
        return list;
    }
}
