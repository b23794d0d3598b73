/*
 * Shows a one-to-seven rating form with a comment field, and puts a submit action in the options
 * menu. The view binding exists from onCreateView until onDestroyView, and the listeners and label
 * text are set up in onFinishLoading. The submit icon's drawable is kept on the view model: it is
 * tinted gray until a grade is chosen and orange once one is. Pressing submit after choosing a
 * grade sets RESULT_OK on the host activity and finishes it.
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
import app.ui.binding.RatingFormBinding
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.menu as LayoutIds2
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.customviews.OneToSevenRatingView
import com.selrobex.android.viewmodel.SpotSurveyCustomMealsFragmentViewModel

class SpotSurveyCustomMealsFragment : AbstractFragment(NavigationTarget.savedMealEat()),
    OneToSevenRatingView.OnGradeSelectedListener {
    /**
     * Null outside the view lifecycle, so every access goes through safe calls.
     */
    private var binding: RatingFormBinding? = null

    val spotSurveyViewModel: SpotSurveyCustomMealsFragmentViewModel
        get() = viewModel as SpotSurveyCustomMealsFragmentViewModel

    override fun getScreenTitle(): String {
            return getString(StringIds.LOG_FOOD_CUSTOM_MEALS_RECENT)
        }

    override fun getViewModelClass(): Class<*> = SpotSurveyCustomMealsFragmentViewModel::class.java

    override fun setupViews() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()

        binding?.commentInput?.setOnFocusChangeListener { v, hasFocus -> onTextFocusChanged(hasFocus) }
        binding?.ratingView?.setOnGradeSelectedListener(this)

        // The label string is a format pattern, and its placeholder is filled with the single
        // character passed here.
        binding?.labelText?.let { textView ->
            textView.text = getString(StringIds.WEB_GET_SATISIFIED_WITH_FS_LABEL).format("\u263A")
        }

        binding?.ratingView?.requestFocus()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(LayoutIds2.FORM_SUBMIT, menu)
        // submitRating returns false, so the click is not consumed and still reaches the default
        // menu handling.
        val menuItem = menu.findItem(ViewIds.FORM_SUBMIT).apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener submitRating()
            }
        }

        // Storing the icon on the view model lets the tint helpers reach it after the menu is
        // built; until then the drawable is null and they do nothing.
        spotSurveyViewModel.drawable = menuItem.icon
        // The tint matches whether a grade is already selected, for example when the menu is
        // rebuilt.
        updateIconTint()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RatingFormBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSelectionChanged() {
        // Called by the rating view; this path only ever turns the icon orange and never returns
        // it to gray.
        tintIconAccent()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    private fun tintIconAccent() {
        // mutate keeps the color filter from reaching other users of the same drawable resource.
        spotSurveyViewModel.drawable?.mutate()
        spotSurveyViewModel.drawable?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(requireContext(), ColorIds.FS_ORANGE), PorterDuff.Mode.SRC_ATOP))
    }

    private fun tintIconGray() {
        spotSurveyViewModel.drawable?.mutate()
        spotSurveyViewModel.drawable?.setColorFilter(PorterDuffColorFilter(Color.rgb(208, 208, 208), PorterDuff.Mode.SRC_ATOP))
    }

    private fun updateIconTint() {
        if (binding?.ratingView?.isGradeSelected == true) {
            tintIconAccent()
        } else {
            tintIconGray()
        }
    }

    private fun onTextFocusChanged(hasFocus: Boolean) {
        updateFocusState(hasFocus)
    }

    private fun updateFocusState(focused: Boolean) {
        if (focused) onEditFocused() else onEditUnfocused()
    }

    private fun onEditFocused() {
    }

    private fun onEditUnfocused() {
    }

    private fun submitRating(): Boolean {
        if (binding?.ratingView?.isGradeSelected == true) {
            // The result intent carries no data, so success is signalled only by RESULT_OK.
            activity?.let { at -> at.setResult(Activity.RESULT_OK, Intent()).run { at.finish() } }
        }

        return false
    }
}
