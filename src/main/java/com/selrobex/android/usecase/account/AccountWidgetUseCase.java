package com.selrobex.android.usecase.account;

import com.selrobex.android.cores.core_entity.domain.CommonVariables;
import com.selrobex.android.cores.core_entity.domain.WidgetData;

import kotlin.coroutines.Continuation;

/**
 * The suspending execute(params, onNone, onData) comes from {@link AccountWidgetUseCaseExecute}.
 */
public interface AccountWidgetUseCase extends AccountWidgetUseCaseExecute {

    /**
     * Marker interface whose nested none value is a stateless singleton with a private
     * constructor, so checks should compare against AccountWidgetNone.instance.
     */
    public interface AccountWidgetMarker {
        public static final class AccountWidgetNone implements AccountWidgetMarker {
            public static final AccountWidgetNone instance = new AccountWidgetNone();

            private AccountWidgetNone() {
            }
        }
    }

    /**
     * Suspend-style step that takes one int and finishes with CommonVariables; the Object return
     * is either that result or Kotlin's suspension marker.
     */
    public interface WidgetDayCallback {
        Object run(int p1, Continuation<? super CommonVariables> p2);
    }

    /**
     * Plain, non-suspending conversion from a WidgetData entity into the immutable snapshot below.
     */
    public interface WidgetDataMapper {
        WidgetDataSnapshot map(WidgetData p1);
    }

    /**
     * Immutable wrapper around one date int with value equality, so two params built from the same
     * int are interchangeable as map keys or in comparisons.
     */
    public static final class WidgetDayParams {
        private final int dateInt;

        public WidgetDayParams(int n) {
            this.dateInt = n;
        }

        public final int getDateInt() {
            return this.dateInt;
        }

        /**
         * The same reference short-circuits to true, and null or another type fails instanceof;
         * otherwise only dateInt decides.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof WidgetDayParams)) {
                    return false;
                }
                if (this.dateInt != ((WidgetDayParams) object).dateInt) return false;
            }
            return true;
        }

        /**
         * The hash is the int itself, so new WidgetDayParams(7).hashCode() is 7, which stays
         * consistent with equals.
         */
        public int hashCode() {
            return this.dateInt;
        }

        public String toString() {
            return "Params(dateInt=" + this.dateInt + ")";
        }
    }

    /**
     * Immutable value that holds one day's widget figures, with the kcal and weight values as
     * doubles and the counts and ids as ints plus one long. All eleven fields take part in equals,
     * hashCode and toString.
     */
    public static final class WidgetDataSnapshot {
        private final int dateInt;
        private final int rdiForDb;
        private final double activityKcal;
        private final double foodKCal;
        private final double currentWeightKg;
        private final int currentWeightDateInt;
        private final double goalWeightKg;
        private final int steps;
        private final double manualKCal;
        private final long maxWeighInID;
        private final int status;

        public WidgetDataSnapshot(int dateInt, int rdiForDb, double activityKcal, double foodKCal, double currentWeightKg, int currentWeightDateInt, double goalWeightKg, int steps, double manualKCal, long maxWeighInID, int status) {
            this.dateInt = dateInt;
            this.rdiForDb = rdiForDb;
            this.activityKcal = activityKcal;
            this.foodKCal = foodKCal;
            this.currentWeightKg = currentWeightKg;
            this.currentWeightDateInt = currentWeightDateInt;
            this.goalWeightKg = goalWeightKg;
            this.steps = steps;
            this.manualKCal = manualKCal;
            this.maxWeighInID = maxWeighInID;
            this.status = status;
        }

        /**
         * Picks the rdi value: when the flag is true the caller's value wins, otherwise the stored
         * rdiForDb is used. For example, with rdiForDb 1800, resolveRdi(true, 2000) gives 2000 and
         * resolveRdi(false, 2000) gives 1800.
         */
        public final int resolveRdi(boolean bl, int n) {
            int n2;
            if (bl) {
                n2 = n;
            } else {
                n2 = this.rdiForDb;
            }
            return n2;
        }

        /**
         * Doubles are compared with Double.compare, not ==, so NaN equals NaN while 0.0 and -0.0
         * differ, which keeps equals consistent with Double.hashCode.
         */
        public boolean equals(Object object) {
            if (this != object) {
                if (!(object instanceof WidgetDataSnapshot)) {
                    return false;
                }
                object = (WidgetDataSnapshot) object;
                if (this.dateInt != ((WidgetDataSnapshot) object).dateInt) return false;
                if (this.rdiForDb != ((WidgetDataSnapshot) object).rdiForDb) return false;
                if (Double.compare(this.activityKcal, ((WidgetDataSnapshot) object).activityKcal) != 0) return false;
                if (Double.compare(this.foodKCal, ((WidgetDataSnapshot) object).foodKCal) != 0) return false;
                if (Double.compare(this.currentWeightKg, ((WidgetDataSnapshot) object).currentWeightKg) != 0) return false;
                if (this.currentWeightDateInt != ((WidgetDataSnapshot) object).currentWeightDateInt) return false;
                if (Double.compare(this.goalWeightKg, ((WidgetDataSnapshot) object).goalWeightKg) != 0) return false;
                if (this.steps != ((WidgetDataSnapshot) object).steps) return false;
                if (Double.compare(this.manualKCal, ((WidgetDataSnapshot) object).manualKCal) != 0) return false;
                if (this.maxWeighInID != ((WidgetDataSnapshot) object).maxWeighInID) return false;
                if (this.status != ((WidgetDataSnapshot) object).status) return false;
            }
            return true;
        }

        /**
         * A standard 31-multiplier fold over all eleven fields in declaration order, so reordering
         * the fields changes the hash. Integer.hashCode is the identity, and Double.hashCode and
         * Long.hashCode fold 64 bits into an int.
         */
        public int hashCode() {
            return (((((((((Integer.hashCode(this.dateInt) * 31 + Integer.hashCode(this.rdiForDb)) * 31 + Double.hashCode(this.activityKcal)) * 31 + Double.hashCode(this.foodKCal)) * 31 + Double.hashCode(this.currentWeightKg)) * 31 + Integer.hashCode(this.currentWeightDateInt)) * 31 + Double.hashCode(this.goalWeightKg)) * 31 + Integer.hashCode(this.steps)) * 31 + Double.hashCode(this.manualKCal)) * 31 + Long.hashCode(this.maxWeighInID)) * 31 + Integer.hashCode(this.status);
        }

        /**
         * The maxWeighInID value is printed under the label maxSolriLorID, so search logs for that
         * label.
         */
        public String toString() {
            return "WidgetData(dateInt=" + this.dateInt + ", rdiForDb=" + this.rdiForDb + ", activityKcal=" + this.activityKcal + ", foodKCal=" + this.foodKCal + ", currentWeightKg=" + this.currentWeightKg + ", currentWeightDateInt=" + this.currentWeightDateInt + ", goalWeightKg=" + this.goalWeightKg + ", steps=" + this.steps + ", manualKCal=" + this.manualKCal + ", maxSolriLorID=" + this.maxWeighInID + ", status=" + this.status + ")";
        }
    }
}
