/*
 * Detects the soft keyboard on every global layout pass by measuring how much of the root view
 * lies outside the visible window frame. It tells the fragment's view model only when the shown or
 * hidden state flips. The last state is kept here and starts as hidden, so the first report comes
 * only when the keyboard first appears.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel
import com.selrobex.android.viewmodel.ScreenEvent

class KeyboardVisibilityListener(
    private val view: View,
    private val fragment: FoodImageCaptureDisplayComposableFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var isVisible = false

    private val baseDp = 100
    // Hidden window height, in dp, from which the soft keyboard counts as shown
    private val thresholdDp = baseDp + 48

    /**
     * Reused on every layout pass instead of allocating a new Rect each time.
     */
    private val visibleFrame = Rect()

    override fun onGlobalLayout() {
        // Converted on each pass so the 148 dp threshold follows the current density; at density
        // 2.0, for example, it becomes 296 px.
        val thresholdPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            thresholdDp.toFloat(),
            view.resources.displayMetrics,
        ).toInt()

        view.getWindowVisibleDisplayFrame(visibleFrame)

        val visibleHeight = visibleFrame.bottom - visibleFrame.top
        // The height of the root view that lies outside the visible frame, which includes the
        // keyboard while it is open.
        val heightDiff = view.rootView.height - visibleHeight

        val nowVisible = heightDiff >= thresholdPx

        // Sending only on a change keeps the frequent layout passes from repeating the same event
        // to the view model.
        if (nowVisible != isVisible) {
            isVisible = nowVisible

            // The fragment's own view model: ViewModelProvider hands back the instance its
            // viewModels() delegate holds.
            ViewModelProvider(fragment)[FoodCaptureDisplayComposableViewModel::class.java]
                .processIntent(
                    ScreenEvent.SoftKeyboardVisibilityChanged(isVisible),
                )
        }
    }
}
