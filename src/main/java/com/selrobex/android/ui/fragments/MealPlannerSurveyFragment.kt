/*
 * Collects a one-to-seven grade and lets the user send it from an options-menu action whose icon
 * tint shows whether a grade is chosen. The view binding lives from onCreateView to onDestroyView,
 * and onStart registers this fragment with the rating view so grade changes call refreshIconTint.
 * Sending with a grade, or pressing back, resets the session through the utility helper. Sending
 * also shows a snackbar and finishes the activity about a second later.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.menu as AppMenus
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import bindings.MealPlannerSurveyBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.OneToSevenRatingView
import com.google.android.material.snackbar.Snackbar
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

class MealPlannerSurveyFragment : AbstractFragment(NavigationTarget.spotSurveyMealPlanner()), OneToSevenRatingView.OnGradeSelectedListener
{
    // Captured from the menu item in onCreateOptionsMenu and null before that, so tint calls made
    // earlier change nothing.
    private var menuIcon : Drawable? = null

    // Non-null only between onCreateView and onDestroyView, which is why every access uses a safe
    // call.
    private var binding : MealPlannerSurveyBinding? = null

    override fun onStart()
    {
        super.onStart()
        // Registered on each start so that later grade changes reach onSelectionChanged and update
        // the icon tint.
        binding?.ratingView?.setOnGradeSelectedListener(this)
        binding?.ratingView?.requestFocus()
    }

    override fun onCreateOptionsMenu(
        menu : Menu,
        inflater : MenuInflater,
    )
    {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(AppMenus.surveyMenu, menu)
        // Set up Survey Send action.
        val surveySendMenuItem : MenuItem
        surveySendMenuItem = menu.findItem(ViewIds.surveyMenuItem).setOnMenuItemClickListener { sendSurvey() }
        menuIcon = surveySendMenuItem.icon

        // Tinting right after the icon is captured makes the initial colour match the current
        // selection.
        refreshIconTint()
    }

    // Returning false leaves the click unconsumed, so Android still passes it on to the normal
    // options-item handling.
    private fun sendSurvey() : Boolean
    {
        binding?.let { binding ->
            this.launch {
                // With no grade chosen, the click does nothing, even though the greyed item can
                // still be tapped.
                if (!binding.ratingView.isGradeSelected) {
                    return@launch
                }

                WidgetComponentProvider().getUtilityHelper(context ?: requireContext()).also {
                    it.resetSession(
                        requireContext(),
                        false
                    )
                }

                view?.let {
                    Snackbar.make(
                        it,
                        getString(StringResources.surveySentMessage),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }

                // A background thread waits 1000 ms so the snackbar can be seen before the
                // activity closes. The activity is read on that thread and is null if the fragment
                // has detached.
                Thread {
                    try {
                        Thread.sleep(1000)
                    } catch (e : InterruptedException) {
                        e.printStackTrace()
                    }
                    activity?.finish()
                }.start()
            }
        }
        return false
    }

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?,
    ) : View?
    {
        binding = MealPlannerSurveyBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenTitle(): String? = getString(StringResources.surveyTitle)

    override fun onSelectionChanged() = refreshIconTint()

    fun refreshIconTint()
    {
        binding?.let { binding ->
            if (binding.ratingView?.isGradeSelected == true) {
                applyActiveIconTint()
                return
            }
        }
        applyInactiveIconTint()
    }

    private fun applyActiveIconTint()
    {
        // Mutating first keeps the colour filter from changing other drawables that share this
        // icon's state.
        menuIcon?.mutate()
        menuIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(requireContext(), AppColors.activeIcon),
            BlendModeCompat.SRC_ATOP
        )
    }

    override fun onBackPressed() : Boolean
    {
        // The reset runs in a launched coroutine, so back handling continues without waiting for
        // it.
        this.launch {
            WidgetComponentProvider().getUtilityHelper(
                context ?: requireContext()
            ).also {
                it.resetSession(requireContext(), false)
            }
        }

        return super.onBackPressed()
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.NewBlackText

    // Grey tint while no grade is selected.
    private fun applyInactiveIconTint()
    {
        menuIcon?.mutate()
        menuIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            Color.rgb(208, 208, 208),
            BlendModeCompat.SRC_ATOP
        )
    }

    // Applies the active colour whatever the selection is, unlike refreshIconTint.
    fun resetIconTint()
    {
        menuIcon?.mutate()
        menuIcon?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(requireContext(), AppColors.activeIcon),
            BlendModeCompat.SRC_ATOP
        )
    }
}
