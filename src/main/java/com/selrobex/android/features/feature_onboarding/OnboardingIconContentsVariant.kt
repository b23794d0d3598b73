/*
 * Offers the same slot lambdas as OnboardingIconContents, except that iconContent draws nothing. A
 * screen using this variant therefore shows no onboarding icon but keeps an identical back button.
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

object OnboardingIconContentsVariant {
    val emptyContent: @Composable () -> Unit = {}
    /**
     * An empty block, so it behaves exactly like emptyContent.
     */
    val iconContent: @Composable () -> Unit = { }

    /**
     * This is a copy of OnboardingIconContents.backButtonContent. A change to its size, shape,
     * colors or icon must be made in both objects to keep them consistent.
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
}
