/*
 * Defines three singleton view-model events: PrivacyPolicyClicked, DeleteAccountClicked and
 * ConfirmDeleteAppData. Each is created once through a private constructor and exposed as
 * INSTANCE. equals matches any object of the same class and hashCode returns a fixed constant per
 * class. Instances therefore compare by type and stay consistent as map or set keys.
 */
package com.selrobex.android.ui.data_consent.viewmodel;

public interface DataConsentViewModelEvent  {
    /**
     * This type is distinct from DataConsentUiAction.PrivacyPolicyClicked even though toString
     * prints the same text, so the two never compare equal.
     */
    final class PrivacyPolicyClicked implements DataConsentViewModelEvent {
        public static final PrivacyPolicyClicked INSTANCE = new PrivacyPolicyClicked();
        private PrivacyPolicyClicked() {}
        @Override public int hashCode() { return -536328839; }
        @Override public String toString() { return "PrivacyPolicyClicked"; }
        @Override public boolean equals(Object other) { return other instanceof PrivacyPolicyClicked; }
    }

    final class DeleteAccountClicked implements DataConsentViewModelEvent {
        public static final DeleteAccountClicked INSTANCE = new DeleteAccountClicked();
        private DeleteAccountClicked() {}
        @Override public int hashCode() { return 1867473233; }
        @Override public String toString() { return "DeleteAccountClicked"; }
        @Override public boolean equals(Object other) { return other instanceof DeleteAccountClicked; }
    }

    final class ConfirmDeleteAppData implements DataConsentViewModelEvent {
        public static final ConfirmDeleteAppData INSTANCE = new ConfirmDeleteAppData();
        private ConfirmDeleteAppData() {}
        @Override public int hashCode() { return 1176905708; }
        @Override public String toString() { return "ConfirmDeleteAppData"; }
        @Override public boolean equals(Object other) { return other instanceof ConfirmDeleteAppData; }
    }

}
