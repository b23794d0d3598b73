/*
 * Declares a suspend-style use case keyed by an int date. execute takes Params, l_2 and rn.a_2
 * arguments and a Continuation, and returns Object as Kotlin suspend functions do when called from
 * Java.
 */
package com.selrobex.android.features.feature_weight.usecase;

import kotlin.coroutines.Continuation;

import rn.l_2;

public interface WeightByDateUseCase {

    Object execute(Params params,
                   l_2 logSink,
                   rn.a_2 callback,
                   Continuation continuation);

    /**
     * Immutable value holder; two Params are equal exactly when dateInt matches, and hashCode is
     * that int itself, keeping it consistent with equals.
     */
    public static final class Params {
        private final int dateInt;

        public Params(int dateInt) {
            this.dateInt = dateInt;
        }

        public final int getDateInt() {
            return this.dateInt;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Params)) return false;

            Params that = (Params) other;
            return this.dateInt == that.dateInt;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(dateInt);
        }

        @Override
        public String toString() {
            return "Params(dateInt=" + this.dateInt + ")";
        }
    }
}
