/*
 * Draws the top bar's back button only while backEnabled is true. On tap, it either closes the
 * hosting activity on the region route, or pops the navigation back stack and recalculates
 * progress.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.selrobex.component_button.expressivePressScale

class BackButtonContent(
    private val backEnabled: MutableState<Boolean>,
    private val route: String,
    private val fragment: OnboardingComposeFragment,
    private val navController: NavHostController
) {
    
    @Composable
    fun renderBackButton() {
        if (backEnabled.value) {
            // One interaction source feeds both the button and the press-scale modifier, so the
            // scale effect follows this button's presses; remember keeps it across recompositions.
            val backPressSrc = remember { MutableInteractionSource() }
            IconButton(
                onClick = {
                    finishOrNavigateBack(
                        route,
                        fragment,
                        navController
                    )
                },
                modifier = Modifier.expressivePressScale(backPressSrc),
                interactionSource = backPressSrc,
                content = BackIconContent.backIconContent
            )
        }
    }
    
    private fun finishOrNavigateBack(
        route: String,
        fragment: OnboardingComposeFragment,
        navController: NavHostController
    ) {
        // On the region route the activity is finished instead of popping; the ?. call does
        // nothing when the fragment has no activity.
        if (route == RouteName.Region.key) {
            fragment.activity?.finish()
        } else {
            navController.popBackStack()
            // Progress uses the route string captured when this object was built, not a route read
            // from navController after the pop.
            fragment.updateProgressForRoute(route)
        }
    }
}
