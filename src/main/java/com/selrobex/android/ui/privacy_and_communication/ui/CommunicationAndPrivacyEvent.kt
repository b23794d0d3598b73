/*
 * Lists the four taps the communication and privacy screen can report, each as a singleton object
 * so handlers can match exhaustively.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

internal sealed class CommunicationAndPrivacyEvent {
    data object CommunicationPreferencesClick : CommunicationAndPrivacyEvent()
    data object DataConsentClick : CommunicationAndPrivacyEvent()
    data object PrivacyPolicyClick : CommunicationAndPrivacyEvent()
    data object TermsAndConditionsClick : CommunicationAndPrivacyEvent()
}
