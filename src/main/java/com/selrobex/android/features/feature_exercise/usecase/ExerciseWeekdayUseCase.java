/*
 * Weekday use case contract in Kotlin suspend form. It takes a Params value, callbacks for result,
 * failure, error and finish, and a trailing Continuation. Params wraps a single int,
 * weekdayChoices, and compares, hashes and prints by that value alone.
 */
package com.selrobex.android.features.feature_exercise.usecase;

import kotlin.coroutines.Continuation;

import com.selrobex.android.cores.core_network.task.AbstractResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ExerciseWeekdayUseCase {
    public abstract Object execute(
            ExerciseWeekdayUseCase.Params params,
            Function1<? super AbstractResult, Unit> onResult,
            Function1<? super AbstractResult, Unit> onFailure,
            Function0<Unit> onFinished,
            Function1<? super AbstractResult, Unit> onError,
            Continuation<? super Unit> continuation
    );

    public final static class Params {
        private final int weekdayChoices;

        public Params(int weekdayChoices) {
            this.weekdayChoices = weekdayChoices;
        }

        public final int getWeekdayChoices() {
            return this.weekdayChoices;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Params)) return false;
            Params params = (Params) other;
            return this.weekdayChoices == params.weekdayChoices;
        }

        @Override
        public int hashCode() {
            // Returns the int itself, which matches equals because both use only weekdayChoices;
            // for example, Params(5) hashes to 5.
            return weekdayChoices;
        }

        @Override
        public String toString() {
            return "Params(weekdayChoices=" + weekdayChoices + ")";
        }
    }
}
