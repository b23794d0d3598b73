/*
 * Supplies the back button's visual as a composable lambda: a back icon centered inside a filled
 * circle, with both the circle and icon colors taken from the app color scheme. The lambda takes
 * no parameters, so it can be passed to any slot that expects a `@Composable () -> Unit`.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.selrobex.android.LocalAppColors

/**
 * Width and height both use onboarding_base_size, and CircleShape stays a true circle only while
 * they match.
 */
object BackIconContent {
    // Back Icon
    val backIconContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .height(dimensionResource(R.dimen.onboarding_base_size))
                .width(dimensionResource(R.dimen.onboarding_base_size))
                .background(color = LocalAppColors.current.iconBackground, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The tint from the color scheme replaces the drawable's own colors, so the icon
            // follows iconTint in every theme.
            Icon(
                painter = painterResource(R.drawable.onboarding_back_icon),
                contentDescription = "Back",
                tint = LocalAppColors.current.iconTint
            )
        }
    }
}
