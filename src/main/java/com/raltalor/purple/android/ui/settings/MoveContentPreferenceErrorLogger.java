/*
 * A one-argument Kotlin function object that logs a Throwable through the MoveContentPreference
 * companion logger, with the text "Error: " followed by the throwable's message. The class holds
 * no state, so one shared INSTANCE serves every caller.
 */
package com.raltalor.purple.android.ui.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoveContentPreferenceErrorLogger extends Lambda implements Function1 {
    public static final MoveContentPreferenceErrorLogger INSTANCE = new MoveContentPreferenceErrorLogger();

    MoveContentPreferenceErrorLogger() {
        // The 1 passed to Lambda is the function's arity.
        super(1);
    }

    public final void logError(final Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // The text is built only when the logger calls this Function0's invoke, and a throwable
        // whose message is null yields "Error: null".
        MoveContentPreference.Companion.getLogger().error(throwable, new Function0<Object>() {
            @Override
            public final Object invoke() {
                StringBuilder sb = new StringBuilder();
                sb.append("Error: ");
                sb.append(throwable.getMessage());
                return sb.toString();
            }
        });
    }

    @Override
    public Object invoke(Object obj) {
        // A non-Throwable argument fails the cast with ClassCastException, and Unit is returned to
        // meet the Function1 contract.
        logError((Throwable) obj);
        return Unit.INSTANCE;
    }
}
