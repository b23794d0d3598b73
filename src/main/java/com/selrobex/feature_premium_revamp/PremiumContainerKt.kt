/*
 * Provides a top-aligned frame for screen content and two modifiers for spacing around the system
 * bars. premiumContainer lays out its content in a full-size, horizontally centered column below a
 * large top padding. withSafeInsets pads each edge so the content clears whichever system bar sits
 * there.
 */
package com.selrobex.feature_premium_revamp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.selrobex.android.AppDimens

@Composable
fun premiumContainer (
    content: @Composable ColumnScope.() -> Unit
) {
    // The content runs in the ColumnScope, so callers can use weight or align on their children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = AppDimens.spacingLarge
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

/**
 * The union takes the larger inset on each edge rather than adding the two insets together. For
 * example, the top padding comes from the status bar and the bottom padding comes from the
 * navigation bar.
 */
@Composable
fun Modifier.withSafeInsets(): Modifier =
    this.windowInsetsPadding(WindowInsets.navigationBars.union(WindowInsets.statusBars))

/**
 * The bottom spacing of a button that sits above the bottom navigation, which already keeps clear
 * of the system bar.
 */
@Composable
fun Modifier.bottomNavigationBarPadding(): Modifier =
    this.padding(bottom = dimensionResource(com.selrobex.android.R.dimen.bottomSpacing))
