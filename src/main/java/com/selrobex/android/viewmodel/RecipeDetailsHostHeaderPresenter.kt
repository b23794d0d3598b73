package com.selrobex.android.viewmodel

import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selrobex.android.ui.AppBarStateChangedListener
import com.google.android.material.appbar.AppBarLayout
import app.ui.binding.CollapsingToolbarBinding

/**
 * Binds and updates the recipe details header UI.
 *
 * This class is responsible for UI-specific work such as:
 * - adjusting title text size
 * - showing/hiding the collapsed title
 * - handling app bar collapse state
 * - setting up the view pager and tab indicator
 *
 * It does not apply business state changes directly. Instead, user events are forwarded
 * to [RecipeDetailsHostFragmentViewModel], and state updates are expected to come from
 * the ViewModel.
 */
class RecipeDetailsHostHeaderPresenter(
    private val binding: CollapsingToolbarBinding,
    private val viewModel: RecipeDetailsHostFragmentViewModel,
    private val displayMetrics: DisplayMetrics,
    var titleView: TextView?,
    private val cookbookIndicatorResources: List<Any?>,
) {

    /**
     * Held so this listener can be removed before a new one is registered.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var appBarListener: AppBarStateChangedListener? = null

    init {
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                viewModel.onPageSelected(position)
            }
        })

        registerLayoutListener()
        setupTabIndicator()
    }

    private fun setupTabIndicator() {
        binding.tabIndicator?.visibility = VISIBLE

        binding.tabIndicator?.setViewPager(binding.viewPager)

        // Expects at least four entries in this order: normal drawable, selected drawable, text
        // colour, selected text colour. A wrong type throws ClassCastException.
        binding.tabIndicator?.let { tabIndicator ->
            val normalStateDrawable = cookbookIndicatorResources[0] as Drawable
            val selectedStateDrawable = cookbookIndicatorResources[1] as Drawable
            val tabIndicatorTextColor = cookbookIndicatorResources[2] as Int
            val tabIndicatorTextSelectedColor = cookbookIndicatorResources[3] as Int

            tabIndicator.setTabStyle(
                normalStateDrawable,
                selectedStateDrawable,
                tabIndicatorTextColor,
                tabIndicatorTextSelectedColor,
                RecipeDetailsHostFragmentViewModel.cookTabIndex
            )
        }
    }

    /**
     * Adjusts the text size and line spacing of the title based on the number of lines.
     */
    private fun adjustTitleTextSize() = binding.subtitleText?.takeIf { it.lineCount > 1 }?.run {
        // A title that wraps past one line shrinks to 22sp, with 3sp of extra line spacing
        // converted to pixels through the display metrics.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3f, displayMetrics), 1f)
    }

    /**
     * Registers a global layout listener to observe layout changes.
     */
    private fun registerLayoutListener() {
        // Removing the earlier listener first keeps repeated registration from stacking callbacks.
        layoutListener?.let {
            binding.appBar.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onGlobalLayout()
        }
        binding.appBar.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Handles global layout changes.
     * Adjusts the title and re-registers the app bar listener using the current title height.
     */
    private fun onGlobalLayout() {
        // Runs on every layout pass of the app bar.
        adjustTitleTextSize()

        // Without margin layout params, the existing app bar listener is left in place.
        if (binding.subtitleText.layoutParams !is ViewGroup.MarginLayoutParams) return

        // The listener is replaced rather than added, so only one is ever attached, and its
        // threshold follows the title's current height.
        appBarListener?.let { binding.appBar.removeOnOffsetChangedListener(it) }
        appBarListener = HeaderAppBarListener(binding.subtitleText.height)
        binding.appBar.addOnOffsetChangedListener(appBarListener)
    }

    /**
     * Called by the view binder: primary on dialog confirmation, secondary after the dialog is
     * shown, tertiary after the tab text colours update.
     */
    fun triggerPrimaryAction() = viewModel.openCookTab()

    fun triggerSecondaryAction() = viewModel.resetState()

    fun triggerTertiaryAction() = viewModel.resetTabsTextColorUpdate()

    inner class HeaderAppBarListener(threshold: Int) : AppBarStateChangedListener(threshold) {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            // The title shows once the anchor is reached and hides when scrolled back; the view
            // model is notified on every state change, other states included.
            if (State.ANCHOR_REACHED == state) {
                titleView?.visibility = VISIBLE
            } else if (State.ANCHOR_BACK == state) {
                titleView?.visibility = GONE
            }
            viewModel.openEditor()
        }
    }
}
