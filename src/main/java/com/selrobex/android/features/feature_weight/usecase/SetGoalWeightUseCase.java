/*
 * Declares a use case that takes a new goal weight in kilograms along with l_2 and rn.a_2
 * arguments. It ends with a Continuation, the Kotlin suspend calling form, so execute returns
 * Object: either the result or the coroutine suspension marker.
 */
package com.selrobex.android.features.feature_weight.usecase;

import kotlin.coroutines.Continuation;

import rn.l_2;

public interface SetGoalWeightUseCase {

    Object execute(GoalWeightParams params,
                   l_2 logSink,
                   rn.a_2 callback,
                   Continuation continuation);

    /**
     * Immutable value holder; equality and hashing depend only on the weight.
     */
    public static final class GoalWeightParams {
        private final double newGoalWeightKg;

        public GoalWeightParams(double newGoalWeightKg) {
            this.newGoalWeightKg = newGoalWeightKg;
        }

        public final double getNewGoalWeightKg() {
            return this.newGoalWeightKg;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof GoalWeightParams)) return false;

            GoalWeightParams that = (GoalWeightParams) other;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
            // which keeps equals consistent with Double.hashCode.
            return Double.compare(this.newGoalWeightKg, that.newGoalWeightKg) == 0;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(newGoalWeightKg);
        }

        @Override
        public String toString() {
            return "Params(newGoalWeightKg=" + this.newGoalWeightKg + ")";
        }
    }
}
