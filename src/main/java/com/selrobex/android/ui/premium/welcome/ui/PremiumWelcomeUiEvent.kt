/*
 * These are user actions the welcome screen reports through onUiEvent, and the only one is the
 * button click.
 */
package com.selrobex.android.ui.premium.welcome.ui

sealed class PremiumWelcomeUiEvent {
    data object OnStartUsingPremiumButtonClicked : PremiumWelcomeUiEvent()
}
