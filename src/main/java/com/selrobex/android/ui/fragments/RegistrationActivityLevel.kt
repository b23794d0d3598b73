/*
 * Registration step where the user picks one of four activity levels by tapping a holder view.
 * Each tap goes through selectActivityLevel, which moves the highlight, stores the level in
 * activityLevel and calls updateNextButton. The level is restored from the saved bundle as an
 * ordinal in onCreate, taken from the view model in onViewCreated when still unset, and written
 * back by persistValue.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.ui.ActivityNavigator
import com.selrobex.android.R.id as ActivityLevelViewIds
import com.selrobex.android.R.string as StringRes
import databinding.FragmentActivityLevelBinding
import kotlinx.coroutines.launch

class RegistrationActivityLevel : AbstractRegistrationFragment(ActivityNavigator.Destination.registrationActivityLevel()) {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null assertions on it throw
     * outside the view's lifetime.
     */
    private var binding: FragmentActivityLevelBinding? = null
    /**
     * Null until restored or read from the view model; All serves as the no-choice marker in the
     * bundle and in onViewCreated.
     */
    private var activityLevel: RDIActivityLevel? = null

    companion object {
        private const val activityLevelKey = "activity_level_key"
    }

    /**
     * All and any other unlisted level fall back to the Sedentary ids, here and in getButtonId.
     */
    private fun getIconId(activityLevel: RDIActivityLevel) = when (activityLevel) {
        RDIActivityLevel.Sedentary -> ActivityLevelViewIds.sedentaryIcon
        RDIActivityLevel.Low -> ActivityLevelViewIds.lowIcon
        RDIActivityLevel.Active -> ActivityLevelViewIds.activeIcon
        RDIActivityLevel.High -> ActivityLevelViewIds.highIcon
        else -> ActivityLevelViewIds.sedentaryIcon
    }

    private fun getButtonId(activityLevel: RDIActivityLevel) = when (activityLevel) {
        RDIActivityLevel.Sedentary -> ActivityLevelViewIds.sedentaryButton
        RDIActivityLevel.Low -> ActivityLevelViewIds.lowButton
        RDIActivityLevel.Active -> ActivityLevelViewIds.activeButton
        RDIActivityLevel.High -> ActivityLevelViewIds.highButton
        else -> ActivityLevelViewIds.sedentaryButton
    }

    private fun getBinding(): FragmentActivityLevelBinding {
        return binding!!
    }

    /**
     * On a first tap on Low, null becomes All, whose ids fall back to Sedentary, so Sedentary is
     * deselected and hidden before Low is selected and shown. The field is stored before
     * updateNextButton runs.
     */
    private fun selectActivityLevel(parentView: View, newActivityLevel: RDIActivityLevel) {
        val oldActivityLevel = activityLevel ?: RDIActivityLevel.All
        with (parentView) {
            findViewById<View>(getButtonId(oldActivityLevel)).isSelected = false
            findViewById<View>(getIconId(oldActivityLevel)).visibility = View.INVISIBLE

            findViewById<View>(getButtonId(newActivityLevel)).isSelected = true
            findViewById<View>(getIconId(newActivityLevel)).visibility = View.VISIBLE
        }
        activityLevel = newActivityLevel
        updateNextButton(parentView)
    }

    private fun bindClickListeners() {
        with (binding!!) {
            // The handlers ignore the clicked holder and use the fragment's root view instead,
            // doing nothing once the view is gone.
            sedentaryHolder.setOnClickListener { onSedentaryClicked(it) }
            lowHolder.setOnClickListener { onLowClicked(it) }
            activeHolder.setOnClickListener { onActiveClicked(it) }
            highHolder.setOnClickListener { onHighClicked(it) }
        }
    }

    private fun onSedentaryClicked(view: View) {
        this.view?.also {
            selectActivityLevel(it, RDIActivityLevel.Sedentary)
        }
    }

    private fun onLowClicked(view: View) {
        this.view?.also {
            selectActivityLevel(it, RDIActivityLevel.Low)
        }
    }

    private fun onActiveClicked(view: View) {
        this.view?.also {
            selectActivityLevel(it, RDIActivityLevel.Active)
        }
    }

    private fun onHighClicked(view: View) {
        this.view?.also {
            selectActivityLevel(it, RDIActivityLevel.High)
        }
    }

    /**
     * With no level chosen nothing is written, and the view model keeps its value.
     */
    override fun persistValue() {
        activityLevel?.apply {
            viewModel.setActivityLevel(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored fragment reads the saved ordinal and skips the screen-view event, so the
        // event is tracked only on fresh creation.
        if (savedInstanceState != null) {
            activityLevel = RDIActivityLevel.fromOrdinal(savedInstanceState.getInt(activityLevelKey))
        } else {
            trackScreenView(requireContext(), IAnalyticsUtils.ScreenNames.activityLevel())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActivityLevelBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override val stepNumber: Int
        get() = 3

    override val title: String
        get() = getString(StringRes.activityLevelTitle)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null is saved as All's ordinal, so after a restore an unchosen level and All look the
        // same.
        outState.putInt(activityLevelKey, (activityLevel ?: RDIActivityLevel.All).ordinal)
    }

    override fun getScreenName(): String {
        return "activity_level"
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val view = view
        bindClickListeners()
        // Only a field still null after onCreate takes the view model's value, so a restored
        // choice wins over the stored one.
        if (activityLevel == null) {
            activityLevel = viewModel.getActivityLevel() ?: RDIActivityLevel.All
        }
        // All means no choice, so nothing is highlighted; the Sedentary fallback only satisfies
        // the nullable type.
        if (RDIActivityLevel.All != activityLevel && null != view) {
            selectActivityLevel(view, activityLevel ?: RDIActivityLevel.Sedentary)
        }
    }

    override fun onNextClicked() {
        super.onNextClicked()
        // Sends the chosen level as a user attribute in a coroutine; nothing is sent when no level
        // is set.
        activityLevel?.apply {
           launch {
                leanPlumHelper.setUserAttributes(
                    mapOf(
                        "activity_level" to toLeanPlumString()
                    )
                )
            }
        }
        next = null
    }
}
