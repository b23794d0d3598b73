/*
 * Add-to-food-journal screen whose action bar and status bar depend on where it was opened from,
 * read from three boolean intent extras. It also hides the soft keyboard when a touch lands
 * outside the focused text field, or outside its enclosing search layout. Loading screen and title
 * updates do nothing here.
 */
package com.selrobex.android.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.fragments.AbstractFragment
import kotlinx.coroutines.launch
import com.selrobex.android.R

class FoodJournalAddActivity : FoodJournalAddActivityBase() {
    override fun shouldShowOutageToolbarStyle(): Boolean = true
    /**
     * Meal plan takes priority: an intent flagged as both from meal plan and from image capture
     * gets FoodJournalAddDisplay.
     */
    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return if (isFromMealPlan) {
            ActionBarLayoutType.FoodJournalAddDisplay
        } else if (isFromFoodImageCapture || isFromCookbook) {
            ActionBarLayoutType.FoodJournalAddImageCapture
        } else {
            ActionBarLayoutType.FoodJournalAdd
        }
    }
    override fun getContentLayoutId(): Int =
        R.layout.foodJournalAddContent

    /**
     * Set from intent extras before super.onCreate, so base setup that calls
     * getActionBarLayoutType or setStatusBarStyle already sees them; each is false when its extra
     * or the intent is missing.
     */
    private var isFromFoodImageCapture: Boolean = false
    private var isFromCookbook: Boolean = false
    private var isFromMealPlan: Boolean = false

    override fun shouldSetCustomTheme(): Boolean = true

    override fun getIconType(): BaseActivity.IconType? = IconType.CancelBlack
    /**
     * Left empty, so base calls that show or hide the loading screen or update titles have no
     * effect here.
     */
    override fun showLoadingScreen() {}
    override fun hideLoadingScreen() {}
    override fun updateTitleAndSubtitle(fragment: AbstractFragment) {}

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the first down event of a gesture is checked, so the keyboard check runs once per
        // touch sequence.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                // prefer the enclosing search input layout as the touch target
                var parentContainer = view.parent
                var targetView: View? = null

                // Walks up the parents until one that is not a View ends the loop at the top of
                // the hierarchy.
                while (parentContainer is View) {
                    if (parentContainer is CustomSearchInputLayout) {
                        targetView = parentContainer
                        break
                    }
                    parentContainer = parentContainer.parent
                }

                // Falls back to the focused EditText when no CustomSearchInputLayout encloses it;
                // with one, touches anywhere inside that layout keep the keyboard open.
                targetView = targetView ?: view
                hideKeyboardIfTouchOutside(event, targetView)
            }
        }

        // The event is still dispatched normally after any keyboard hiding; an
        // IllegalArgumentException thrown during dispatch is caught and the event reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            return true
        }
    }

    /**
     * Hides the keyboard if the touch event is outside the given view bounds.
     * @param event The touch event.
     * @param v The target view.
     */
    private fun hideKeyboardIfTouchOutside(event: MotionEvent, v: View) {
        val outRect = Rect()
        // Compares the view's visible rectangle with the raw touch point: for a rect of 0,100 to
        // 1080,250, a touch at y=600 clears focus and hides the keyboard, while y=200 does
        // nothing.
        v.getGlobalVisibleRect(outRect)
        if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            v.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // A flags value of 0 puts no limit on which keyboard requests get hidden.
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun applyHeaderStatusBar() {
        // Sets the status bar colour from headerStatusBar, then updates the icon style.
        window.statusBarColor = ContextCompat.getColor(this, R.color.headerStatusBar)
        // check if status bar should be light based on the theme
        changeStatusBarToNewHeaderStyle()
    }

    private fun changeStatusBarToNewHeaderStyle() {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            // The dark-theme result is passed as the light-icons argument.
            val lightMode = UIUtilsHolder.uiUtils.isInDarkTheme(this@FoodJournalAddActivity)
            setLightStatusBarIcons(window, lightMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            isFromFoodImageCapture = it.getBooleanExtra(
                "food_image_capture_is_from_food_image_capture",
                false
            )
            isFromCookbook = it.getBooleanExtra(
                "is_from_cookbook",
                false
            )
            isFromMealPlan = it.getBooleanExtra(
                "meal_plan_is_from_meal_plan",
                false
            )
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let {
            // New extras are merged into the original intent and replace keys with the same name,
            // so later getIntent reads see them; the three flags read in onCreate are not updated.
            if (getIntent() != null) {
                getIntent().putExtras(it)
            }
        }
    }

    override fun useActivityTransition(): Boolean = false

    override fun setStatusBarStyle() {
        // Entries from image capture or the cookbook go fullscreen and skip the base style and
        // header colour; every other entry, meal plan included, gets the base style and then the
        // header status bar.
        if (isFromFoodImageCapture || isFromCookbook) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            super.setStatusBarStyle()
            applyHeaderStatusBar()
        }
    }
}
