package com.selrobex.android.features.feature_exercise.usecase;

import kotlin.coroutines.Continuation;

import functions.LogSink;

public interface ExerciseUseCase {

    public abstract class UseCaseBase {
    }

    /**
     * The Continuation parameter makes this a Kotlin suspend function.
     */
    public abstract Object execute(LogSink onSuccess, LogSink onFailure, Continuation continuation);
}
