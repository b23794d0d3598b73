/*
 * View-model-side communication preferences events, each a stateless singleton exposed as INSTANCE
 * behind a private constructor. Equals holds only by type, hashCode returns a fixed constant per
 * class and toString returns the simple class name. These classes share names with the ui package
 * events but are separate types, so an event from one set never equals one from the other.
 */
package com.selrobex.android.ui.communication_preferences.viewmodel;

public interface CommunicationPreferencesEvent {

    final class PushNotificationsSwitchClicked implements CommunicationPreferencesEvent {
        public static final CommunicationPreferencesEvent.PushNotificationsSwitchClicked INSTANCE = new CommunicationPreferencesEvent.PushNotificationsSwitchClicked();

        /**
         * A private constructor keeps INSTANCE the only object of this class.
         */
        private PushNotificationsSwitchClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Only the type matters for equality, since there is no state; null fails instanceof
            // and returns false.
            if (!(o instanceof CommunicationPreferencesEvent.PushNotificationsSwitchClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant agrees with equals, because every instance is equal to every other.
            return -1575864625;
        }

        @Override
        public String toString() {
            return "PushNotificationsSwitchClicked";
        }
    }

    final class EmailsSwitchClicked implements CommunicationPreferencesEvent {
        public static final CommunicationPreferencesEvent.EmailsSwitchClicked INSTANCE = new CommunicationPreferencesEvent.EmailsSwitchClicked();

        /**
         * A private constructor leaves INSTANCE as the sole object.
         */
        private EmailsSwitchClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunicationPreferencesEvent.EmailsSwitchClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -8880206;
        }

        @Override
        public String toString() {
            return "EmailsSwitchClicked";
        }
    }

    final class PrivacyPolicyClicked implements CommunicationPreferencesEvent {
        public static final CommunicationPreferencesEvent.PrivacyPolicyClicked INSTANCE = new CommunicationPreferencesEvent.PrivacyPolicyClicked();

        private PrivacyPolicyClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunicationPreferencesEvent.PrivacyPolicyClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The constant hash follows from equality by type alone.
            return -662701513;
        }

        @Override
        public String toString() {
            return "PrivacyPolicyClicked";
        }
    }

    final class TurnOnNotificationsClicked implements CommunicationPreferencesEvent {
        public static final CommunicationPreferencesEvent.TurnOnNotificationsClicked INSTANCE = new CommunicationPreferencesEvent.TurnOnNotificationsClicked();

        private TurnOnNotificationsClicked() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommunicationPreferencesEvent.TurnOnNotificationsClicked)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each class here uses a different constant, so these events stay distinct in
            // hash-based collections.
            return -1846589883;
        }

        @Override
        public String toString() {
            return "TurnOnNotificationsClicked";
        }
    }
}
