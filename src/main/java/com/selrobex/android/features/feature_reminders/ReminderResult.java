/*
 * Two reminder outcomes, each a singleton whose private constructor leaves INSTANCE as the only
 * value of its class. equals compares by class: a ReminderFailure always equals another
 * ReminderFailure and never equals a ReminderSuccess, so == and equals give the same answer. Each
 * hashCode is a fixed constant for its class, and toString returns OnFailure or OnSuccess.
 */
package com.selrobex.android.features.feature_reminders;

public interface ReminderResult {

    final class ReminderFailure implements ReminderResult {
        public static final ReminderFailure INSTANCE = new ReminderFailure();

        private ReminderFailure() {}

        @Override
        public boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof ReminderFailure)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return 1276312621;
        }

        @Override
        public String toString() {
            return "OnFailure";
        }
    }

    final class ReminderSuccess implements ReminderResult {
        public static final ReminderSuccess INSTANCE = new ReminderSuccess();

        private ReminderSuccess() {}

        @Override
        public boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof ReminderSuccess)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return 495717030;
        }

        @Override
        public String toString() {
            return "OnSuccess";
        }
    }
}
