package com.raltalor.purple.android.util;

import com.github.michaelbull.result.Err;
import com.github.michaelbull.result.Ok;
import com.github.michaelbull.result.Result;

import kotlin.NoWhenBranchMatchedException;

public final class ResultExtensionsKt {

    @SuppressWarnings("unchecked")
    public static final <V, E extends Throwable> V getOrThrow(Result<? extends V, ? extends E> result) {
        V v;
        if (result instanceof Ok) {
            v = (V) ((Ok) result).getValue();
        } else if (result instanceof Err) {
            throw ResultExtensionsKt.<RuntimeException>sneakyThrow((Throwable) ((Err) result).getError());
        } else {
            // Result only has the Ok and Err subtypes, so reaching this branch means an unexpected
            // subtype.
            throw new NoWhenBranchMatchedException();
        }
        return v;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at runtime, so the original throwable
        // propagates. The method never returns normally.
        throw (T) thrown;
    }
}
