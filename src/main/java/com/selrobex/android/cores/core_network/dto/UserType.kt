/*
 * Lists five user tiers. Each one carries a lowercase, space-separated label in type.
 */
package com.selrobex.android.cores.core_network.dto

enum class UserType(val type: String) {
    Unregistered("unregistered"),
    RegisteredNonePremium("registered non-premium"),
    RegisteredPremium("registered premium"),
    RegisteredPremiumWLCCoaching("registered premium wlc coaching"),
    RegisteredPremiumWLCMedication("registered premium wlc medication")
    ;
}
