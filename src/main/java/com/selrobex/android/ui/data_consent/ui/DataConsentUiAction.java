/*
 * Defines two singleton UiEvent actions, DeleteAccountClicked and PrivacyPolicyClicked. Their
 * constructors are private, so each is reachable only through its INSTANCE field.
 */
package com.selrobex.android.ui.data_consent.ui;

import events.UiEvent;

public interface DataConsentUiAction extends UiEvent {
    final class DeleteAccountClicked implements DataConsentUiAction {
        public static final DeleteAccountClicked INSTANCE = new DeleteAccountClicked();
        private DeleteAccountClicked() {}
        @Override public int hashCode() { return -955802877; }
        @Override public String toString() { return "DeleteAccountClicked"; }
        /**
         * equals accepts any instance of this class and hashCode is a fixed constant, so the two
         * stay consistent and actions compare by type alone; PrivacyPolicyClicked follows the same
         * rule.
         */
        @Override public boolean equals(Object other) { return other instanceof DeleteAccountClicked; }
    }

    final class PrivacyPolicyClicked implements DataConsentUiAction {
        public static final PrivacyPolicyClicked INSTANCE = new PrivacyPolicyClicked();
        private PrivacyPolicyClicked() {}
        @Override public int hashCode() { return 935362347; }
        @Override public String toString() { return "PrivacyPolicyClicked"; }
        @Override public boolean equals(Object other) { return other instanceof PrivacyPolicyClicked; }
    }
}
