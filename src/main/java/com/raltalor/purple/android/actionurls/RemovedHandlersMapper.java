package com.raltalor.purple.android.actionurls;

import java.util.List;

/**
 * Identity mapping like AddedHandlersMapper, used when the pattern list is republished after a
 * removal.
 */
public final class RemovedHandlersMapper implements kotlin.z.c.l_2 {
    public static final RemovedHandlersMapper INSTANCE = new RemovedHandlersMapper();

    private RemovedHandlersMapper() {
    }

    @Override
    public final Object s(Object it) {
        List list = (List) it;
        return list;
    }
}
