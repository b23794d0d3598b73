/*
 * Shows a full-width Rive animation picked from the selected weekly weight-loss option, creating
 * the view once and pointing it at the matching raw resource again whenever the composable
 * recomposes.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.selrobex.android.R.raw as RiveResources
import app.rive.runtime.kotlin.RiveAnimationView
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption

@Composable
fun WeightLossOptionAnimation(
    selectedOption: WeeklyWeightLossOption
) {
    val context = LocalContext.current
    // Used as an expression, this when must cover every option, so each new option needs its own
    // resource branch here.
    val animationResId = when (selectedOption) {
        WeeklyWeightLossOption.HalfKg -> RiveResources.halfKgResId
        WeeklyWeightLossOption.OneKg -> RiveResources.oneKgResId
    }

    AndroidView(
        modifier = Modifier
            .fillMaxWidth(),
        factory = { factoryContext ->
            RiveAnimationView(context).apply {
                // The first resource is loaded and started as soon as the view is created, so it
                // plays without waiting for an update pass.
                setRiveResource(animationResId)
                play()
            }
        },
        // Reload and restart the animation when the selected option changes
        update = { riveView ->
            riveView.setRiveResource(animationResId)
            riveView.play()
        }
    )
}
