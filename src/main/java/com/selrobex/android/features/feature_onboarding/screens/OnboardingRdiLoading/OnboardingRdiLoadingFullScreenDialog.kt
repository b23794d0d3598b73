/*
 * Shows a four-page onboarding sequence inside a full-screen dialog whose appearance and
 * disappearance are animated by a slide and fade. The host owns both the page index and the
 * visible flag. This composable mirrors the flag into a transition state. Only after the exit
 * animation settles does it reset the index to 0 and, if the show-my-plan button was clicked,
 * report that. The dialog stays composed while the exit runs and removes itself only once the
 * state is idle and hidden. Back presses and dismiss requests go back to the host through
 * onVisibilityChange rather than closing the dialog directly.
 */
package com.selrobex.android.features.feature_onboarding.screens.OnboardingRdiLoading

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R.drawable as IconResources
import com.selrobex.android.R.drawable as ImageResources
import com.selrobex.android.features.feature_onboarding.OnboardingStringRes

/**
 * Full-screen dialog content for onboarding RDI flow.
 *
 * - Back key closes this dialog.
 * - Dialog background color comes from [LocalAppColors].
 * - On Android 15+ (API 35): dialog bottom padding is set by [bottomPadding].
 * - On earlier versions: no bottom padding.
 * - Keeps the inner RDI slide/fade animation.
 *
 * Animation states ([index], [visible]) are driven by the host screen.
 */
@Composable
internal fun RdiLoadingDialogHost(
    visible: Boolean,
    isShowMyPlanButtonClicked: Boolean,
    onExitAnimationFinishedAfterShowMyPlanClicked: () -> Unit,
    index: Int,
    bottomPadding: Dp,
    showMyPlanButton: Boolean = false,
    onIndexChange: (Int) -> Unit,
    onVisibilityChange: (Boolean) -> Unit,
    onFinish: () -> Unit,
) {
    // Starts hidden so the first visible=true plays the enter animation instead of appearing
    // already shown; remember keeps this state across recompositions.
    val visibleState = remember { MutableTransitionState(false) }
    // Copying the flag into targetState lets AnimatedVisibility animate from wherever it currently
    // is; for example, false to true slides the content in from the right over 400 ms.
    LaunchedEffect(visible) {
        visibleState.targetState = visible
    }
    // Keyed on both isIdle and currentState so it reruns when the exit settles; while an animation
    // is running isIdle is false and the body does nothing.
    LaunchedEffect(visibleState.isIdle, visibleState.currentState) {
        // Hidden and idle means the exit has fully finished or nothing was shown yet, so the pager
        // goes back to the first page for the next showing.
        if (visibleState.isIdle && !visibleState.currentState) {
            onIndexChange(0)
            // Firing here rather than on the click means the next step starts only after the
            // dialog has finished sliding out.
            if (isShowMyPlanButtonClicked) {
                onExitAnimationFinishedAfterShowMyPlanClicked.invoke()
            }
        }
    }
    // Returning early drops the Dialog window; checking visible as well keeps it composed on the
    // frame where visible has just become true but the effect has not yet updated targetState.
    if (!visible && visibleState.isIdle && !visibleState.currentState) return

    // Back and outside taps are turned off in the properties, so closing is left to BackHandler
    // and the host; usePlatformDefaultWidth=false lets the content span the whole screen.
    Dialog(
        onDismissRequest = { onVisibilityChange(false) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Back hides the dialog and sets the index to 0 at once; the effect above resets the index
        // again when the exit ends.
        BackHandler(enabled = true) {
            onVisibilityChange(false)
            onIndexChange(0)
        }
        // Fills the window with the dialog background; only the Surface inside is pushed to the
        // bottom, not the whole content.
        Box(
            modifier = Modifier
                .background(LocalAppColors.current.dialogBackground())
                .padding(
                    // Bottom padding applies only on API 35 and above
                    bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) bottomPadding else 0.dp
                )
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Enter and exit both move by one full width on the right side; the exit fade lasts
            // 320 ms, so the content is invisible before the 400 ms slide ends.
            AnimatedVisibility(
                visibleState = visibleState,
                enter = slideInHorizontally(
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = FastOutSlowInEasing,
                    ),
                    initialOffsetX = { fullWidth -> fullWidth },
                ) + fadeIn(
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = LinearOutSlowInEasing,
                    ),
                ),
                exit = slideOutHorizontally(
                    animationSpec = tween(
                        durationMillis = 400,
                        easing = FastOutSlowInEasing,
                    ),
                    targetOffsetX = { fullWidth -> fullWidth },
                ) + fadeOut(
                    animationSpec = tween(
                        durationMillis = 320,
                        easing = FastOutLinearInEasing,
                    ),
                ),
            ) {
                // Capped at AppDimens.dialogMaxHeight and aligned to the bottom, so when the box
                // is taller than the cap, the dialog background shows above the surface.
                Surface(
                    modifier = Modifier
                        .heightIn(max = AppDimens.dialogMaxHeight)
                        .align(Alignment.BottomCenter)
                        .fillMaxSize(),
                    color = LocalAppColors.current.surface(),
                ) {
                    // The four pages are built in fixed order on every composition; index and
                    // onIndexChange come straight from the host, so paging state lives outside
                    // this dialog, and isLast takes showMyPlanButton.
                    RdiPagesScreen(
                        pages = listOf(
                            RdiLoadingPageContent(
                                ImageResources.page1,
                                IconResources.icon1,
                                stringResource(OnboardingStringRes.page1Title),
                                stringResource(OnboardingStringRes.page1Body),
                            ),
                            RdiLoadingPageContent(
                                ImageResources.page2,
                                IconResources.icon2,
                                stringResource(OnboardingStringRes.page2Title),
                                stringResource(OnboardingStringRes.page2Body),
                            ),
                            RdiLoadingPageContent(
                                ImageResources.page3,
                                IconResources.icon3,
                                stringResource(OnboardingStringRes.page3Title),
                                stringResource(OnboardingStringRes.page3Body),
                            ),
                            RdiLoadingPageContent(
                                ImageResources.page4,
                                IconResources.icon4,
                                stringResource(OnboardingStringRes.page4Title),
                                stringResource(OnboardingStringRes.page4Body),
                            ),
                        ),
                        index = index,
                        isLast = showMyPlanButton,
                        onIndexChange = onIndexChange,
                        onFinish = onFinish,
                    )
                }
            }
        }
    }
}
