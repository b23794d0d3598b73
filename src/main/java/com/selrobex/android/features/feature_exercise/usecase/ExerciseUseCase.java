/*
 * Use case contract in Kotlin suspend form, with a trailing Continuation and an Object return,
 * that reports a RemoteOpResult through a success callback or a failure callback.
 */
package com.selrobex.android.features.feature_exercise.usecase;

import kotlin.coroutines.Continuation;

import com.selrobex.android.cores.core_network.task.RemoteOpResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ExerciseUseCase {

    public abstract class UseCaseBase {
    }

    public abstract Object execute(Function1<? super RemoteOpResult, Unit> onSuccess, Function1<? super RemoteOpResult, Unit> onFailure, Continuation<? super Unit> continuation);
}
