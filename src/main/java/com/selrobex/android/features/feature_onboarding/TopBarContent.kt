/*
 * Builds the onboarding top app bar, with the progress bar as its title and the back button as its
 * navigation icon, and passes the shared state through to each. The bar has a transparent
 * container, start padding taken from a dimension resource, and a zero top inset.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.selrobex.android.R.dimen as OnboardingDimens

class TopBarContent(
    private val progressState: State<OnboardingState>,
    private val backEnabled: MutableState<Boolean>,
    private val route: String,
    private val fragment: OnboardingComposeFragment,
    private val navController: NavHostController
) {
    
    @Composable
    fun renderTopBar() {
        TopAppBar(
            title = { 
                ProgressBarContent(progressState).renderProgressBar()
            },
            modifier = Modifier.padding(
                start = dimensionResource(OnboardingDimens.topBarStartPadding),
            ),
            navigationIcon = {
                BackButtonContent(
                    backEnabled,
                    route,
                    fragment,
                    navController
                ).renderBackButton()
            },
            windowInsets = WindowInsets(
                top = 0.dp
            ),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
            )
        )
    }
}
