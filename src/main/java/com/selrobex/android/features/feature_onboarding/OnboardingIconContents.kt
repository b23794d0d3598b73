/*
 * Holds three ready-made composable lambdas for onboarding slots: one that draws nothing, a
 * circular back button and a tinted onboarding icon. Each lambda reads LocalAppColors when it is
 * invoked, so its colors follow whatever palette is provided where it is placed.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.selrobex.android.LocalAppColors
import androidx.compose.foundation.shape.CircleShape

object OnboardingIconContents {
    /**
     * Lets a caller fill a composable slot while rendering nothing.
     */
    val emptyContent: @Composable () -> Unit = {}

    /**
     * A square Box with both sides set to onboarding_button_size. A circular buttonBackground is
     * drawn behind it, and the back arrow is centered inside.
     */
    val backButtonContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.onboarding_button_size))
                .width(dimensionResource(R.dimen.onboarding_button_size))
                .background(LocalAppColors.current.buttonBackground, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "Back",
                tint = LocalAppColors.current.buttonIcon,
            )
        }
    }

    /**
     * A null contentDescription makes accessibility services treat this icon as decorative. The
     * icon is tinted with primaryText so it matches the screen text.
     */
    val iconContent: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_onboarding),
                contentDescription = null,
                tint = LocalAppColors.current.primaryText
            )

    }
}
