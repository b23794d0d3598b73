/*
 * Contract for changing the goal weight in coroutine style: the caller passes a GoalWeightParams,
 * an l_2 and an a_2 callback, and a Continuation. GoalWeightParams is an immutable holder for one
 * kilogram value, with value-based equality.
 */
package com.selrobex.android.features.feature_weight.usecase;

import kotlin.coroutines.Continuation;
import tn.a_2;
import tn.l_2;

public interface GoalWeightUseCase {

    Object execute(GoalWeightParams newParams, l_2 asyncCallback, a_2 coroutineCallback, Continuation continuation);

    final class GoalWeightParams {
        private final double newGoalWeightKg;

        public GoalWeightParams(double newGoalWeightKg) {
            this.newGoalWeightKg = newGoalWeightKg;
        }

        public double getNewGoalWeightKg() {
            return newGoalWeightKg;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof GoalWeightParams)) return false;
            GoalWeightParams other = (GoalWeightParams) obj;
            // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
            // This keeps equals in step with Double.hashCode below.
            return Double.compare(newGoalWeightKg, other.newGoalWeightKg) == 0;
        }

        @Override
        public int hashCode() {
            // Hashes the double's bits, so 70.0 and 70.00 give the same hash, while 0.0 and -0.0
            // give different ones.
            return Double.hashCode(newGoalWeightKg);
        }

        @Override
        public String toString() {
            return "Params(newGoalWeightKg=" + newGoalWeightKg + ")";
        }
    }
}
