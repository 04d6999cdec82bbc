package com.raltalor.purple.android.feedback;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to an RxJava {@link Function}.
 */
final class FunctionAdapter implements Function {
    /**
     * Untyped, so apply performs no type checks on input or output.
     */
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        return function.invoke(t);
    }
}
