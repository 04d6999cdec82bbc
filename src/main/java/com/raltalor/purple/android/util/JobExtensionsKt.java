package com.raltalor.purple.android.util;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

public final class JobExtensionsKt {
    public static final CoroutineScope withDispatcher(Job job, CoroutineDispatcher dispatcher) {
        // The returned scope is cancelled along with the given job and runs its coroutines on the
        // given dispatcher.
        return CoroutineScopeKt.CoroutineScope(job.plus(dispatcher));
    }
}
