/*
 * Contract for a date-keyed weight operation. It takes a DateParams value, an l_2 and an a_2
 * callback, and a Kotlin Continuation, and returns Object, so callers drive it in coroutine style.
 * DateParams is an immutable value whose equality, hash and text all come from its single int.
 */
package com.selrobex.android.features.feature_weight.usecase;

import kotlin.coroutines.Continuation;
import tn.a_2;
import tn.l_2;

public interface DateWeightUseCase {

    Object execute(DateParams newParams, l_2 asyncCallback, a_2 coroutineCallback, Continuation continuation);

    final class DateParams {
        private final int dateInt;

        public DateParams(int dateInt) {
            this.dateInt = dateInt;
        }

        public int getDateInt() {
            return dateInt;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof DateParams)) return false;
            DateParams other = (DateParams) obj;
            // Two DateParams are equal exactly when their ints match, whatever their identity.
            return dateInt == other.dateInt;
        }

        @Override
        public int hashCode() {
            // Integer.hashCode returns the int itself, so DateParams(20240) hashes to 20240, which
            // keeps it consistent with equals.
            return Integer.hashCode(dateInt);
        }

        @Override
        public String toString() {
            return "Params(dateInt=" + dateInt + ")";
        }
    }
}
