/*
 * Meal-rating screen where the user grades a meal on a one-to-seven rating view and submits
 * through a menu action. The menu icon is stored in the view model. It is tinted with the active
 * colour once a grade is selected and light grey otherwise. Submitting finishes the host activity
 * with RESULT_OK, but only when a grade is selected. Loading does nothing, and cached content is
 * always reported as available.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import databinding.MealVerificationBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.menu as MenuIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.customviews.OneToSevenRatingView
import com.selrobex.android.viewmodel.SpotSurveyMealVerificationFragmentViewModel

class SpotSurveyMealVerificationFragment : AbstractFragment(FragmentInfo.searchItems()),
    OneToSevenRatingView.OnGradeSelectedListener {


    /**
     * Null outside the view's lifetime, so every use goes through safe calls.
     */
    private var binding: MealVerificationBinding? = null

    /**
     * The cast fails if the base returns another type; getViewModelClass names this class so the
     * two stay in step.
     */
    val spotSurveyViewModel: SpotSurveyMealVerificationFragmentViewModel
        get() = getViewModel() as SpotSurveyMealVerificationFragmentViewModel

    override fun startDataLoad() {

    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // The grade listener is attached only after loading finishes, so tint updates start from
        // then.
        binding?.ratingView?.apply {
            setOnGradeSelectedListener(this@SpotSurveyMealVerificationFragment)
            requestFocus()
        }
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.mealVerification, menu)
        menu.findItem(ViewIds.submitAction).apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener submitRating()
            }
            // The icon is kept in the view model so the tint methods can reach it outside menu
            // creation.
            spotSurveyViewModel.drawable = icon
        }
        // The first tint reflects the current selection, e.g. grey until a grade exists.
        updateIconTint()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MealVerificationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenTitle(): String = getString(StringIds.mealVerificationTitle)

    override fun getViewModelClass(): Class<*> {
        return SpotSurveyMealVerificationFragmentViewModel::class.java
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.NewBlackText
    }

    private fun updateIconTint() {
        // A null binding or rating view counts as no selection and gives the grey tint.
        if (binding?.ratingView?.isGradeSelected == true) {
            applyActiveIconTint()
        } else {
            applyInactiveIconTint()
        }
    }

    /**
     * Every selection change applies the active tint; nothing here switches back to grey.
     */
    override fun onSelectionChanged() {
        applyActiveIconTint()
    }

    private fun applyActiveIconTint() {
        spotSurveyViewModel.drawable?.let {
            // mutate gives this drawable its own state, so the colour filter does not change other
            // users of the same resource.
            it.mutate()
            it.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), ColorIds.activeIcon), PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun applyInactiveIconTint() {
        spotSurveyViewModel.drawable?.let {
            it.mutate()
            // Fixed light grey for the inactive state.
            it.colorFilter = PorterDuffColorFilter(Color.rgb(208, 208, 208), PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun submitRating(): Boolean {

        binding?.ratingView?.let {
            if (it.isGradeSelected) {
                activity?.apply {
                    // The result Intent is empty; the chosen grade is not put into it.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        }

        // Returns false even after finishing the activity; with no grade selected the tap does
        // nothing else.
        return false // allow menu processing to continue
    }
}
