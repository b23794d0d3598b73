/*
 * Lets a registering user pick one of three weekly weight goals and stores the pick in the shared
 * registration view model. Each row's click listener goes through a companion helper into
 * selectGoal, which moves the highlight and indicator, updates the goal field and refreshes the
 * next button. The goal, along with any social-login email, gender and birthday passed as
 * arguments, is written to the saved-state bundle and read back on recreation. onViewReady
 * restores the highlighted row, and onNextClicked sends the goal as a user attribute and picks the
 * next screen based on whether the goal is steady.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.ui.Destination
import com.selrobex.android.util.Utils
import databinding.FragmentRegistrationDietGoalBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.id as ActivityLevelViewIds
import com.selrobex.android.R.string as StringRes
import java.util.Calendar

class RegistrationDietGoalFragment : AbstractRegistrationFragment(Destination.registrationDietGoal()) {

    /**
     * The click helpers receive the fragment explicitly and ignore the clicked view, passing the
     * fragment's root view on so selectGoal can find the rows in it.
     */
    companion object {
        private const val GOAL_KEY = "rdi_goal_key"

        private fun onLoseOnePoundClicked(fragment: RegistrationDietGoalFragment, localView: View, view: View) =
            fragment.selectGoal(localView, RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek)

        private fun onSteadyClicked(fragment: RegistrationDietGoalFragment, localView: View, view: View) =
            fragment.selectGoal(localView, RecommendedDailyIntake.RDIGoal.Steady)

        private fun onGainOnePoundClicked(fragment: RegistrationDietGoalFragment, localView: View, view: View) =
            fragment.selectGoal(localView, RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek)
    }

    private var email: String? = null
    private var binding: FragmentRegistrationDietGoalBinding? = null
    /**
     * All marks that nothing is selected yet; the id helpers map it to the lose row and indicator.
     */
    private var goal: RecommendedDailyIntake.RDIGoal = RecommendedDailyIntake.RDIGoal.All
    /**
     * Int.MIN_VALUE marks a value that the social-login arguments did not supply.
     */
    private var gender: Int = Int.MIN_VALUE
    private var birthday: Int = Int.MIN_VALUE

    private fun getGoalIndicatorId(rdiGoal: RecommendedDailyIntake.RDIGoal): Int {
        // Any goal other than Steady or GainOnePoundAWeek, including All, falls through to the
        // lose ids.
        return when (rdiGoal) {
            RecommendedDailyIntake.RDIGoal.Steady -> ActivityLevelViewIds.dietGoalSteadyIndicator
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> ActivityLevelViewIds.dietGoalGainIndicator
            else -> ActivityLevelViewIds.dietGoalLoseIndicator
        }
    }

    private fun getGoalButtonId(rdiGoal: RecommendedDailyIntake.RDIGoal): Int {
        return when (rdiGoal) {
            RecommendedDailyIntake.RDIGoal.Steady -> ActivityLevelViewIds.dietGoalSteadyRow
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> ActivityLevelViewIds.dietGoalGainRow
            else -> ActivityLevelViewIds.dietGoalLoseRow
        }
    }

    private fun getBinding(): FragmentRegistrationDietGoalBinding {
        // Valid only between onCreateView and onDestroyView; outside that window the !! throws.
        return binding!!
    }

    /**
     * The old goal is cleared before the new one is set, so picking the same goal again leaves it
     * selected: Steady then Steady clears and then re-sets the steady row. On the first pick goal
     * is still All, so the lose row and indicator are cleared, which leaves them unchanged.
     */
    private fun selectGoal(parentView: View, newGoal: RecommendedDailyIntake.RDIGoal) {
        val currentGoal = goal
        parentView.findViewById<View>(getGoalButtonId(currentGoal)).isSelected = false
        parentView.findViewById<View>(getGoalIndicatorId(currentGoal)).visibility = View.INVISIBLE
        parentView.findViewById<View>(getGoalButtonId(newGoal)).isSelected = true
        parentView.findViewById<View>(getGoalIndicatorId(newGoal)).visibility = View.VISIBLE
        goal = newGoal
        (this as AbstractRegistrationFragment).refreshNextButton(parentView)
    }

    private fun bindClickListeners() {
        // Without a root view there is nowhere to look rows up, so no listeners are bound.
        val localView = view ?: return
        getBinding().loseOnePoundAWeekButton.setOnClickListener { view2 -> onLoseOnePoundClicked(this, localView, view2) }
        getBinding().steadyButton.setOnClickListener { view2 -> onSteadyClicked(this, localView, view2) }
        getBinding().gainOnePoundAWeekButton.setOnClickListener { view2 -> onGainOnePoundClicked(this, localView, view2) }
    }

    override fun saveSelectionToViewModel() {
        getRegistrationViewModel().setRdiGoal(goal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh creation that has arguments; after recreation these fields are
        // restored from the bundle in onActivityCreated instead.
        savedInstanceState ?: arguments?.run {
            email = getString("others_social_login_email")
            gender = getInt("others_social_login_gender", Int.MIN_VALUE)
            birthday = getInt("others_social_login_birthday", Int.MIN_VALUE)
            // All three values must be present; a partial set leaves the view model untouched.
            if (email != null && gender != Int.MIN_VALUE && birthday != Int.MIN_VALUE){
                getRegistrationViewModel().setEmail(email!!)
                getRegistrationViewModel().setGender(gender)
                Utils.apply {
                    val calendar = createCalendar()
                    calendar.clear()
                    calendar.time = getDateFromInt(birthday)
                    getRegistrationViewModel().setBirthDay(calendar.get(Calendar.DATE))
                    // Calendar.MONTH is zero-based, so a January birthday is stored as 0.
                    getRegistrationViewModel().setBirthMonth(calendar.get(Calendar.MONTH))
                    getRegistrationViewModel().setBirthYear(calendar.get(Calendar.YEAR))
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.run {
            // fromOrdinal reverses the ordinal written in onSaveInstanceState, which always writes
            // all four keys, so getInt's default of 0 is not reached for a bundle this fragment
            // saved.
            goal = RecommendedDailyIntake.RDIGoal.fromOrdinal(getInt(GOAL_KEY))
            email = getString("others_social_login_email")
            gender = getInt("others_social_login_gender")
            birthday = getInt("others_social_login_birthday")

        }
        (getAppCompatActivity()?.supportActionBar)?.A()
        // The screen view is tracked only on a fresh creation, not after recreation.
        savedInstanceState ?: run {
            trackScreenView(requireContext(), IAnalyticsUtils.Screens.registrationDietGoal())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegistrationDietGoalBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenName(): String = "diet_goal"

    override fun getProgressStep(): Int = 0

    override fun getTitleRes(): Int {
        return 0
    }

    override fun getSubtitleRes(): Int {
        return 0
    }

    override fun getScreenTitle(): String {
        return getString(StringRes.registrationDietGoalTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved by ordinal, so the enum order must stay stable for fromOrdinal to restore the same
        // goal.
        outState.putInt(GOAL_KEY, goal.ordinal)
        outState.putString("others_social_login_email", email)
        outState.putInt("others_social_login_gender", gender)
        outState.putInt("others_social_login_birthday", birthday)
    }

    override fun onViewReady() {
        super.onViewReady()
        bindClickListeners()
        val localView = view
        if (localView != null) {
            // A goal restored from saved state takes priority; the view model's goal is used only
            // when the field is still All, and if that is also All no row is highlighted.
            if (RecommendedDailyIntake.RDIGoal.All == goal) {
                goal = getRegistrationViewModel().getRdiGoal()
            }
            if (RecommendedDailyIntake.RDIGoal.All != goal) {
                selectGoal(localView, goal)
            }
        }
    }

    override fun onNextClicked() {
        super.onNextClicked()

        // Launched asynchronously, so the navigation below does not wait for it; it reads the goal
        // from the view model, not from the goal field.
        launch {
            getLeanPlumHelper().setUserAttributes(mapOf("diet_goal" to getRegistrationViewModel().getRdiGoal().toLeanPlumString()))
        }

        // A steady goal needs no goal weight
        if (RecommendedDailyIntake.RDIGoal.Steady == goal) {
            // The keyboard is hidden only on the steady branch, and only when the action bar has a
            // custom view.
            getHostActivity()?.supportActionBar?.customView?.let {
                hideKeyboard(it)
            }
            navigateSkippingGoalWeight(null)
        } else {
            navigateToGoalWeight(null)
        }
    }

}
