/*
 * Lets a coroutine wait on a Play services Task. await answers at once when the task is already
 * complete. Otherwise it creates a cancellable continuation and registers a completion listener
 * that resumes it with the result, the failure or a cancellation. It then returns the suspended
 * marker so the calling coroutine waits. sneakyThrow passes the task's exception through
 * unchanged, even when it is checked.
 */
package com.raltalor.purple.android.packages;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class TaskAwaiter {
    /**
     * Suspends until the task has completed and returns its result, or throws its failure.
     */
    public static final <T> Object await(final Task<T> task, Continuation<? super T> continuation) {
        // On this path a finished task is resolved synchronously, with no listener and no
        // suspension.
        if (task.isComplete()) {
            Exception exception = task.getException();
            if (exception == null) {
                // Cancellation is checked only when there is no exception, so a failed task
                // reports its own exception rather than a CancellationException.
                if (task.isCanceled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Task ");
                    sb.append(task);
                    sb.append(" was cancelled normally.");
                    throw new CancellationException(sb.toString());
                }
                return task.getResult();
            }
            // The RuntimeException return type only lets this call be written as a throw
            // statement; sneakyThrow itself never returns.
            throw TaskAwaiter.<RuntimeException>sneakyThrow(exception);
        }
        // The continuation wraps the intercepted caller continuation, so resumption goes through
        // the caller's dispatcher.
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        CancellableContinuationImpl cancellableContinuationImpl2 = cancellableContinuationImpl;
        cancellableContinuationImpl2.initCancellability();
        // The listener runs whenever the task finishes, which may be after await has already
        // returned the suspended marker. Each branch resumes the continuation once.
        task.addOnCompleteListener((Task<T> it) -> {
            Exception exception = task.getException();
            if (exception == null) {
                if (task.isCanceled()) {
                    // Cancelling the continuation makes the suspended caller see a
                    // CancellationException instead of a value.
                    cancellableContinuationImpl2.cancel(null);
                    return;
                }
                Object result = task.getResult();
                cancellableContinuationImpl2.resumeWith(result);
                return;
            }
            // The exception is wrapped as a failed Result so that resumeWith rethrows it at the
            // caller's suspension point.
            Object result = ResultKt.createFailure(exception);
            cancellableContinuationImpl2.resumeWith(result);
        });
        // This returns the value directly if the listener has already resumed, or the
        // COROUTINE_SUSPENDED marker if it has not, which tells the caller to wait.
        Object suspendResult = cancellableContinuationImpl.getResult();
        if (suspendResult == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // This only records the suspension for the coroutine debug tooling and leaves the
            // returned value unchanged.
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return suspendResult;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // Erasure turns the cast to E into a no-op at run time, so the original Throwable is
        // thrown unchanged and the method never returns normally.
        throw (E) thrown;
    }
}
