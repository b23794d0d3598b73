package com.selrobex.android.features.feature_onboarding

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.ViewTreeObserver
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.navigation.NavController
import com.selrobex.android.R.dimen as DimenResources

/**
 * Navigates to the route and moves the progress bar to that route's index, so both stay in step.
 */
private fun registerRoute(
    navController: NavController,
    name: RouteName,
    model: OnboardingViewModel,
    isSingleTop: Boolean = true
) {
    // With launchSingleTop, a route already at the top of the back stack is not pushed a second
    // time.
    navController.navigate(name.key) {
        launchSingleTop = isSingleTop
    }
    model.updateProgressBar(name.progressIndex)
}

/**
 * Follows the ContextWrapper chain to its base. Returns null if the chain ends in a context that
 * is not an Activity.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

@Composable
internal fun rememberKeyboardState(): State<Keyboard> {
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    // Keyed on the view, so a new view removes the old listener and registers a fresh one.
    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // Height hidden below the visible frame. Example: screen 2000, bottom 1400 gives 600,
            // which is above 300 (15%), so the keyboard is Opened.
            val keypadHeight = screenHeight - rect.bottom
            // The keyboard counts as open once it covers more than 15% of the screen height
            keyboardState.value =
                if (keypadHeight > screenHeight * 0.15) Keyboard.Opened else Keyboard.Closed
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)
        // Returning this makes Compose remove the listener when the effect leaves, so it does not
        // stay on the view tree.
        KeyboardListenerDisposable(view, onGlobalListener)
    }
    return keyboardState
}

/**
 * Union uses the larger inset on each side, so the keyboard and navigation bar padding do not add
 * up.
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
    // Only the top padding changes; the bottom gets none here.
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
