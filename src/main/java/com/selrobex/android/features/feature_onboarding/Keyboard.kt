/*
 * Tracks whether the soft keyboard is shown and exposes this as Compose state, which starts as
 * Closed. On every global layout pass, the listener compares the visible window frame with the
 * root view's height and writes Opened or Closed into that state.
 */
package com.selrobex.android.features.feature_onboarding

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

enum class Keyboard {
    Opened,
    Closed
}

@Composable
internal fun rememberKeyboardState(): State<Keyboard> {
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    // Keyed on the view, so a different view disposes the old effect and registers a fresh
    // listener.
    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // For example, a root height of 2000 and a visible-frame bottom of 1200 give 800,
            // above the 300 threshold, so the state becomes Opened.
            val keypadHeight = screenHeight - rect.bottom
            // The keyboard counts as open once it covers more than 15% of the screen height
            keyboardState.value =
                if (keypadHeight > screenHeight * 0.15) Keyboard.Opened else Keyboard.Closed
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)
        KeyboardListenerDisposable(view, onGlobalListener)
    }
    return keyboardState
}
