package com.selrobex.android.ui.privacy_and_communication.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R

/**
 * The leading icons of the communication and privacy cards.
 */
object PrivacyAndCommunicationComposables {
    val communicationPreferencesIcon: @Composable () -> Unit = { PrivacyIcon() }
    val dataConsentIcon: @Composable () -> Unit = { PrivacyIcon() }
    val privacyPolicyIcon: @Composable () -> Unit = { PrivacyIcon() }
    val termsAndConditionsIcon: @Composable () -> Unit = { PrivacyIcon() }

    /**
     * All four cards draw the same privacy icon with the theme's icon tint.
     */
    @Composable
    private fun PrivacyIcon() {
        Icon(painterResource(R.drawable.privacyIcon), null, tint = LocalAppColors.current.iconTint)
    }
}
