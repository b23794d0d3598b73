/*
 * A registration step where the user picks a diet goal from three tiles. The current choice lives
 * in goal, and it is shown by marking its tile selected and its check mark visible. onBeforeNext
 * copies the choice into onboardingViewModel. On first creation, onCreate reads the social-login
 * email, gender and birthday from the arguments and fills the view model. onSaveInstanceState and
 * onActivityCreated carry goal and these values across recreation. onFinishLoading binds the tile
 * listeners and restores the visible selection, and proceedToNext picks the next screen from goal.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import app.ui.binding.DashboardBinding
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.util.Utils

class RdiGoalRegistrationFragment : AbstractRegistrationFragment(NavigationTarget.registrationDietGoalPage) {
    private var email: String? = null
    private var binding: DashboardBinding? = null
    /**
     * All stands for "no tile chosen yet" in onFinishLoading.
     */
    private var goal: RDIGoal = RDIGoal.All
    private var gender: Int = Int.MIN_VALUE
    private var birthday: Int = Int.MIN_VALUE

    /**
     * Goals without their own case, such as LoseOnePoundAWeek and All, map to the lose check. For
     * example, All gives lose_goal_check.
     */
    private fun getGoalCheckId(rdiGoal: RDIGoal): Int {
        return when (rdiGoal) {
            RDIGoal.Steady -> ViewIds.steady_goal_check
            RDIGoal.GainOnePoundAWeek -> ViewIds.gain_goal_check
            RDIGoal.All -> ViewIds.lose_goal_check
            else -> ViewIds.lose_goal_check
        }
    }

    /**
     * Uses the same mapping as getGoalCheckId, so a goal's tile and its check always change
     * together.
     */
    private fun getGoalButtonId(rdiGoal: RDIGoal): Int {
        return when (rdiGoal) {
            RDIGoal.Steady -> ViewIds.steady_goal_tile
            RDIGoal.GainOnePoundAWeek -> ViewIds.gain_goal_tile
            RDIGoal.All -> ViewIds.lose_goal_tile
            else -> ViewIds.lose_goal_tile
        }
    }

    private fun getBinding(): DashboardBinding {
        // Throws outside the span between onCreateView and onDestroyView.
        return binding!!
    }

    /**
     * The old goal's tile and check are cleared before the new ones are set. If newGoal equals
     * goal, the views end up selected rather than cleared.
     */
    private fun selectGoal(parentView: View, newGoal: RDIGoal) {
        val goal = this.goal
        parentView.findViewById<View>(getGoalButtonId(goal)).setSelected(false)
        parentView.findViewById<View>(getGoalCheckId(goal)).setVisibility(View.INVISIBLE)

        parentView.findViewById<View>(getGoalButtonId(newGoal)).setSelected(true)
        parentView.findViewById<View>(getGoalCheckId(newGoal)).setVisibility(View.VISIBLE)

        this.goal = newGoal
        enableNextButton(parentView)
    }

    private fun bindClickListeners() {
        // The listeners capture this parentView. Without a view, no listeners are bound.
        val parentView = view ?: return
        // The mapping is secondTile to LoseOnePoundAWeek, thirdTile to Steady and firstTile to
        // GainOnePoundAWeek.
        getBinding().secondTile.setOnClickListener {
            this.selectGoal(parentView, RDIGoal.LoseOnePoundAWeek)
        }
        getBinding().thirdTile.setOnClickListener {
            this.selectGoal(parentView, RDIGoal.Steady)
        }
        getBinding().firstTile.setOnClickListener {
            this.selectGoal(parentView, RDIGoal.GainOnePoundAWeek)
        }
    }

    override val defaultMenuRes: Int get() {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on first creation. Restored values come from the saved state in
        // onActivityCreated.
        if (savedInstanceState == null) {
            val bundle = arguments
            if (bundle != null) {
                email = bundle.getString("others_social_login_email")
                // A missing key reads as Int.MIN_VALUE, not 0.
                gender = bundle.getInt("others_social_login_gender", Int.MIN_VALUE)
                birthday = bundle.getInt("others_social_login_birthday", Int.MIN_VALUE)
                val email = email
                // The view model is filled only when all three values came through. The birthday
                // passes through Utils.getDateOffset, and then Calendar fields 5, 2 and 1 give the
                // day of month, the zero-based month and the year.
                if (email != null && gender != Int.MIN_VALUE && birthday != Int.MIN_VALUE) {
                    onboardingViewModel.email = email
                    onboardingViewModel.gender = gender
                    val day = Utils.getTodayCalendar()
                    day.clear()
                    day.setTime(Utils.getDateOffset(birthday))
                    onboardingViewModel.birthDay = day.get(5)
                    onboardingViewModel.birthMonth = day.get(2)
                    onboardingViewModel.birthYear = day.get(1)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the choice from the ordinal that onSaveInstanceState wrote under
            // RDI_GOAL_KEY.
            this.goal = RDIGoal.fromOrdinal(savedInstanceState.getInt(RDI_GOAL_KEY))
            this.email = savedInstanceState.getString("others_social_login_email")
            this.gender = savedInstanceState.getInt("others_social_login_gender")
            this.birthday = savedInstanceState.getInt("others_social_login_birthday")
        }
        val actionBar: ActionBar? = this.registrationActivity?.supportActionBar
        if (actionBar != null) {
            actionBar.show()
        }
    }

    override fun proceedToNext() {
        super.proceedToNext()
        // Steady hides the skip button in the action bar's custom view and goes straight to the
        // gender screen. Every other goal goes to the goal-weight screen.
        if (RDIGoal.Steady == this.goal) {
            val actionBar: ActionBar? = this.getAppCompatActivity()?.supportActionBar
            if (actionBar != null) {
                val customView = actionBar.customView
                if (customView != null) {
                    hideSkipButton(customView)
                }
            }
            launchRegistrationScreen(GlobalNavigatorKey.RegistrationGender, Intent())
        } else {
            goRegistrationGoalWeight(Intent())
        }
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        bindClickListeners()
        val parentView = view
        if (parentView != null) {
            // If nothing was picked or restored, the view model's goal is used. If that is also
            // All, no tile is shown as selected.
            if (RDIGoal.All == this.goal) {
                this.goal = onboardingViewModel.goal
            }
            if (RDIGoal.All != this.goal) {
                selectGoal(parentView, this.goal)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DashboardBinding.inflate(inflater, container, false)
        // getBinding works here because binding was set on the line above.
        return getBinding().getRoot()
    }

    override val defaultNavigationIconRes: Int get() {
        return 0
    }

    override fun onBeforeNext() {
        // This is the only place the chosen goal reaches onboardingViewModel.
        onboardingViewModel.goal = this.goal
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onActivityCreated.
        outState.putInt(RDI_GOAL_KEY, this.goal.ordinal)
        outState.putString("others_social_login_email", this.email)
        outState.putInt("others_social_login_gender", this.gender)
        outState.putInt("others_social_login_birthday", this.birthday)
    }

    override fun getHeaderText(): String {
        return getString(StringIds.rdi_goal_header)
    }

    override fun getCurrentStepIndex(): Int {
        // Always 0 for this step.
        return 0
    }

    override fun getLogSuffix(): String {
        return "diet_goal"
    }

    companion object {
        private const val RDI_GOAL_KEY = "rdi_goal_key"
    }
}
