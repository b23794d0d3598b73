/*
 * Shared helpers for the onboarding screens: a navigation call that also moves the view model's
 * progress bar, a walk from a Context up to its Activity, insets padding for the navigation bar
 * and keyboard together, and a padded full-size column that hosts caller content.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.navigation.NavController
import com.selrobex.android.R.dimen as DimenResources

/**
 * Navigates by the route's key and then sets the progress bar to that route's index; with
 * isSingleTop true, the default, a route already on top of the back stack is not pushed a second
 * time.
 */
internal fun NavController.navigateTo(
    name: RouteName,
    model: OnboardingViewModel,
    isSingleTop: Boolean = true
) {
    navigate(name.key) {
        launchSingleTop = isSingleTop
    }
    // Runs whether or not navigate added a new entry, so progress follows the requested route even
    // when single-top reuses the top one.
    model.updateProgressBar(name.progressIndex)
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity turns up, and returns null when the
 * chain ends in a Context that is neither.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Union takes the larger inset on each side, so while the keyboard is open its height replaces the
 * navigation-bar bottom inset rather than adding to it.
 */
@Composable
internal fun Modifier.navigationBarAndImePadding() =
    this.windowInsetsPadding(WindowInsets.navigationBars.union(WindowInsets.ime))

@Composable
internal fun OnboardingContainer(
    useLargeTopPadding: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val horizontalPadding = dimensionResource(id = DimenResources.screenHorizontalPadding)
    // Top padding is the only value that varies, largeTopPadding when requested and
    // smallTopPadding otherwise; start and end share one horizontal value.
    val imageTopPadding = dimensionResource(id = if (useLargeTopPadding) DimenResources.largeTopPadding else DimenResources.smallTopPadding)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = horizontalPadding, end = horizontalPadding, top = imageTopPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}
