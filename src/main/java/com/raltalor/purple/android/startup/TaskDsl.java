package com.raltalor.purple.android.startup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaskDsl {

    /**
     * The block configures the phase before it is returned, so tasks it adds are registered by
     * then.
     */
    public static final InitializationPhase createTask(String identifier, Function1<? super InitializationPhase, Unit> block) {
        InitializationPhase phase = new InitializationPhase(identifier);
        block.invoke(phase);
        return phase;
    }

    public static final void addTask(InitializationPhase phase, InitializationTask task) {
        phase.registerTask(task);
    }
}
