/*
 * Shows a rating survey screen from a RatingEditBinding that exists only between onCreateView and
 * onDestroyView. After loading finishes, the note field's focus recolors a divider and the rating
 * view reports selections back to this fragment. The send menu icon is kept in the view model and
 * tinted accent or gray; sending with a grade chosen, or pressing back, passes false to
 * setShouldShowHeroNutrientSurvey, and a send also shows a snackbar and finishes the activity
 * about a second later.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ui.binding.RatingEditBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.customviews.OneToSevenRatingView
import com.selrobex.android.viewmodel.SpotSurveyHeroNutrientFragmentViewModel
import com.google.android.material.snackbar.Snackbar
import factories.StoreFactory
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.menu as LayoutIds2
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class SpotSurveyHeroNutrientFragment(): AbstractFragment(FragmentInfo.savedMealHost()), OneToSevenRatingView.OnGradeSelectedListener {

    /**
     * Nulled in onDestroyView, so code that may run after the view is gone reads it through safe
     * calls or an early return.
     */
    var binding: RatingEditBinding? = null
        private set

    override fun startDataLoad() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Recolor the divider when the note field gains or loses focus
        binding?.noteInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

            onFocusChanged(hasFocus)

        }
        // Set listener for rating selection
        binding?.ratingView?.setOnGradeSelectedListener(this)
        
        // Give the rating view the initial focus
        binding?.ratingView?.requestFocus()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: android.view.MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(LayoutIds2.surveyMenu, menu)
        // The listener returns sendSurvey's result, which is false, so the click is not reported
        // as consumed.
        val sendItem: MenuItem = menu.findItem(ViewIds.actionSend).setOnMenuItemClickListener {

            sendSurvey()

        }

        // Get reference to the send menu item for tinting
        viewModel.drawable = sendItem.icon
        // Sets the icon's starting tint from the current rating state: accent when a grade is
        // selected, gray otherwise, including when binding is null.
        refreshTint()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RatingEditBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun getScreenTitle(): String = getString(StringIds.surveyTitle)
    override fun getViewModelClass(): Class<*> = SpotSurveyHeroNutrientFragmentViewModel::class.java
    override fun onBackPressed(): Boolean {
        // The flag write runs in a launched coroutine, so it may finish after onBackPressed has
        // returned.
        launch {
            StoreFactory().getUtilityHelper(
                context ?: requireContext()
            ).setShouldShowHeroNutrientSurvey(
                requireContext(),
                false,
            )
        }
        return super.onBackPressed()
    }
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    /**
     * Called by the rating view once registered in onFinishLoading; it tints the stored send icon
     * accent.
     */
    override fun onSelectionChanged() {
        viewModel.drawable?.mutate()
        viewModel.drawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(requireContext(), ColorIds.accent),
            PorterDuff.Mode.SRC_ATOP,
        )
    }
    
    private fun refreshTint() {
        if (binding?.ratingView?.isGradeSelected == true) {
            applyPrimaryTint()
        } else {
            applyGrayTint()
        }
    }
    
    private fun applyPrimaryTint() {
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        viewModel.drawable?.mutate()
        viewModel.drawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(requireContext(), ColorIds.accent),
            PorterDuff.Mode.SRC_ATOP,
        )
    }
    
    private fun applyGrayTint() {
        viewModel.drawable?.mutate()
        viewModel.drawable?.colorFilter = PorterDuffColorFilter(
            Color.rgb(208, 208, 208),
            PorterDuff.Mode.SRC_ATOP
        )
    }
    
    private fun onFocusChanged(hasFocus: Boolean) {
        updateFocusBackground(hasFocus)
        
    }
    
    private fun updateFocusBackground(hasFocus: Boolean) {
        if (hasFocus) {
            applyFocusedBackground()
        } else {
            applyUnfocusedBackground()
        }
    }
    
    private fun applyFocusedBackground() {
        // The cast needs a non-null binding and a GradientDrawable background; otherwise it
        // throws.
        val background = binding?.dividerView?.background as GradientDrawable
        background.setColor(ContextCompat.getColor(requireContext(), ColorIds.accent))
    }
    
    private fun applyUnfocusedBackground() {
        val background = binding?.dividerView?.background as GradientDrawable
        background.setColor(ContextCompat.getColor(requireContext(), ColorIds.inactive))
    }

    private fun sendSurvey(): Boolean {
        launch {
            // The binding is read again inside the coroutine because the view may have been
            // destroyed since the click.
            val binding = binding ?: return@launch
            val ratingView = binding.ratingView ?: return@launch
            
            if (!ratingView.isGradeSelected) {
                return@launch
            }
            
            StoreFactory().getUtilityHelper(
                context ?: requireContext()
            ).setShouldShowHeroNutrientSurvey(
                requireContext(),
                false,
            )
            // The snackbar is shown only while the fragment still has a view.
            view?.let {
                Snackbar.make(
                    it,
                    getString(StringIds.surveySent),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            // A separate thread waits 1000 ms before finishing the host activity, giving the
            // snackbar about one second on screen.
            Thread {
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                activity?.finish()
            }.start()
        }
        return false
    }

    /**
     * Casts on every read, which holds only if getViewModel returns a
     * SpotSurveyHeroNutrientFragmentViewModel.
     */
    val viewModel: SpotSurveyHeroNutrientFragmentViewModel
        get() = getViewModel() as SpotSurveyHeroNutrientFragmentViewModel




}
