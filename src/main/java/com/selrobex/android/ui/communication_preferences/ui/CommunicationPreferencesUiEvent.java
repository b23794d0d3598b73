/*
 * Closed set of communication preferences screen events, each a stateless singleton reached
 * through its INSTANCE field. Every event class has a private constructor and value-style methods.
 * Any instance of the same class compares equal, hashCode is a fixed constant per class, and
 * toString gives the simple class name. Callers can match events by reference, instanceof or
 * equals. These types are distinct from the same-named events in the viewmodel package, so
 * instanceof never matches across the two.
 */
package com.selrobex.android.ui.communication_preferences.ui;

public interface CommunicationPreferencesUiEvent {

    final class PushNotificationsSwitchClicked implements CommunicationPreferencesUiEvent {
        public static final CommunicationPreferencesUiEvent.PushNotificationsSwitchClicked INSTANCE = new CommunicationPreferencesUiEvent.PushNotificationsSwitchClicked();

        /**
         * A private constructor keeps INSTANCE the only object of this class.
         */
        private PushNotificationsSwitchClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Only the type decides equality, since the class holds no state; a null argument
            // fails instanceof and gives false.
            if (!(o instanceof CommunicationPreferencesUiEvent.PushNotificationsSwitchClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant fits equals here, because all instances of this class are equal.
            return -1392616831;
        }

        @Override
        public String toString() {
            return "PushNotificationsSwitchClicked";
        }
    }

    final class EmailsSwitchClicked implements CommunicationPreferencesUiEvent {
        public static final CommunicationPreferencesUiEvent.EmailsSwitchClicked INSTANCE = new CommunicationPreferencesUiEvent.EmailsSwitchClicked();

        /**
         * A private constructor leaves INSTANCE as the sole object.
         */
        private EmailsSwitchClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The type check alone decides equality, and null yields false.
            if (!(o instanceof CommunicationPreferencesUiEvent.EmailsSwitchClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1048426304;
        }

        @Override
        public String toString() {
            return "EmailsSwitchClicked";
        }
    }

    final class PrivacyPolicyClicked implements CommunicationPreferencesUiEvent {
        public static final CommunicationPreferencesUiEvent.PrivacyPolicyClicked INSTANCE = new CommunicationPreferencesUiEvent.PrivacyPolicyClicked();

        private PrivacyPolicyClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunicationPreferencesUiEvent.PrivacyPolicyClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The constant hash stays consistent with the type-only equals above.
            return 2049029225;
        }

        @Override
        public String toString() {
            return "PrivacyPolicyClicked";
        }
    }

    final class TurnOnNotificationsClicked implements CommunicationPreferencesUiEvent {
        public static final CommunicationPreferencesUiEvent.TurnOnNotificationsClicked INSTANCE = new CommunicationPreferencesUiEvent.TurnOnNotificationsClicked();

        private TurnOnNotificationsClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunicationPreferencesUiEvent.TurnOnNotificationsClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each event class returns a different constant, so hash-based lookups spread events
            // across buckets.
            return 1389695735;
        }

        @Override
        public String toString() {
            return "TurnOnNotificationsClicked";
        }
    }
}
