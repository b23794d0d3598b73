/*
 * Presents the activity-level step of registration as four selectable rows, each with an icon and
 * a description. The chosen level lives in activityLevel: it comes from saved state, or on resume
 * from the onboarding view model, and is written back to the view model before moving on.
 * selectActivityLevel clears the previous row's highlight, shows the new one and enables the next
 * button. Moving forward then launches the region screen.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator
import databinding.FragmentActivityLevelBinding
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

class ActivityLevelFragment : AbstractRegistrationFragment(FeatureNavigator.registrationActivityLevel())
{
    /**
     * Null means nothing has been picked or loaded yet in this fragment.
     */
    private var activityLevel: RDIActivityLevel? = null

    private fun getDescriptionStringId(activityLevel: RDIActivityLevel): Int {
        // Any other value, such as All, maps to the sedentary views, so clearing a "no selection"
        // state touches the sedentary row.
        return when (activityLevel) {
            RDIActivityLevel.Sedentary -> ViewIds.sedentaryDescription
            RDIActivityLevel.Low -> ViewIds.lowDescription
            RDIActivityLevel.Active -> ViewIds.activeDescription
            RDIActivityLevel.High -> ViewIds.highDescription
            else -> ViewIds.sedentaryDescription
        }
    }

    private fun getIconId(activityLevel: RDIActivityLevel): Int {
        return when (activityLevel) {
            RDIActivityLevel.Sedentary -> ViewIds.sedentaryIcon
            RDIActivityLevel.Low -> ViewIds.lowIcon
            RDIActivityLevel.Active -> ViewIds.activeIcon
            RDIActivityLevel.High -> ViewIds.highIcon
            else -> ViewIds.sedentaryIcon
        }
    }

    /**
     * The wizard position reported to the base registration fragment.
     */
    override fun getCurrentStepIndex(): Int = 3
    override fun getHeaderText(): String = getString(StringResources.activityLevelTitle)
    override fun getLogSuffix(): String = "activity_level"

    private var _binding: FragmentActivityLevelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private fun selectActivityLevel(view: View, activityLevel: RDIActivityLevel) {
        // With no prior choice, the sedentary row is cleared, which is harmless before anything is
        // highlighted.
        val currentActivityLevel = this.activityLevel ?: RDIActivityLevel.All
        view.findViewById<View>(getIconId(currentActivityLevel))!!.isSelected = false
        view.findViewById<View>(getDescriptionStringId(currentActivityLevel))!!.visibility = View.INVISIBLE

        view.findViewById<View>(getIconId(activityLevel))!!.isSelected = true
        view.findViewById<View>(getDescriptionStringId(activityLevel))!!.visibility = View.VISIBLE
        this.activityLevel = activityLevel

        // The level was just assigned, so the next button is enabled here every time.
        enableNextButton(view, this.activityLevel != null)
    }

    private fun bindClickListeners() = with(binding) {
        sedentaryRow.setOnClickListener {
            // Clicks arriving after the view is destroyed are ignored.
            view?.let { v ->
                selectActivityLevel(v, RDIActivityLevel.Sedentary)
            }
        }
        lowRow.setOnClickListener {
            view?.let { v ->
                selectActivityLevel(v, RDIActivityLevel.Low)
            }
        }
        activeRow.setOnClickListener {
            view?.let { v ->
                selectActivityLevel(v, RDIActivityLevel.Active)
            }
        }
        highRow.setOnClickListener {
            view?.let { v ->
                selectActivityLevel(v, RDIActivityLevel.High)
            }
        }
    }

    fun clearSelection() {
        // Resets only the field; highlighted views stay as they are until the next selection.
        activityLevel = null
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // getInt returns 0 when the key is absent. The stored value is an ordinal, and All is
            // written when nothing was chosen.
            val activityLevelInt = it.getInt(ACTIVITY_LEVEL_KEY)
            activityLevel = RDIActivityLevel.mapFromInt(activityLevelInt)
        }
    }

    override fun onResumeFragment() {
        super.onResumeFragment()
        val view = this.view
        // Rebinding on each resume replaces the previous listeners on the same rows.
        bindClickListeners()

        // A restored or clicked value wins over the view model's value.
        this.activityLevel = if (this.activityLevel == null) {
            onboardingViewModel.activityLevel
        } else {
            this.activityLevel
        }

        // A restored All means nothing is highlighted; a null view model value falls back to
        // Sedentary.
        if (activityLevel != RDIActivityLevel.All && view != null)
            selectActivityLevel(view, this.activityLevel ?: RDIActivityLevel.Sedentary)
    }

    override fun onBeforeNext() {
        // With nothing chosen, the view model keeps its earlier value.
        val activityLevel = this.activityLevel ?: return
        onboardingViewModel.activityLevel = activityLevel
    }

    /** The wizard's last step: the region, whose next opens the account sheet. */
    override fun proceedToNext() {
        // The base step runs first, then the region screen opens with an empty Intent.
        super.proceedToNext()
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationRegion, Intent())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActivityLevelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps it from outliving the view.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An unselected level is saved as All's ordinal, which onResumeFragment later treats as no
        // selection.
        outState.putInt(ACTIVITY_LEVEL_KEY, (activityLevel ?: RDIActivityLevel.All).ordinal)
    }

    companion object {
        private const val ACTIVITY_LEVEL_KEY = "activity_level_key"
    }
}
