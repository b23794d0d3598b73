/*
 * A registration step that records the user's current weight, reusing the goal-weight screen's
 * input through overrides. onBeforeNext stores the chosen measure and weight on the shared
 * onboarding view model and saves the measure. goNextPage then sends current, start and derived
 * goal weights in kilograms to iterableHelper and opens the height screen.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.ui.NavigationTarget
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class RegistrationCurrentWeightFragment : RegistrationGoalWeightFragment(NavigationTarget.registrationCurrentWeight()) {

    override fun onBeforeNext() {
        onboardingViewModel.currentWeightMeasureSystem = getMeasure()
        onboardingViewModel.currentWeight = getWeight()

        // A steady goal keeps the goal weight equal to the current weight
        if (RecommendedDailyIntake.RDIGoal.Steady == onboardingViewModel.goal) {
            onboardingViewModel.goalWeightMeasureSystem = getMeasure()
        }

        // Once set, getDefaultMeasure returns the measure chosen here instead of the global
        // default when the screen is shown again.
        onboardingViewModel.weightMeasureChanged = true

        // Saving runs in a coroutine, so onBeforeNext returns before the measure is written.
        launch {
            saveWeightMeasure(requireContext(), getMeasure())
        }
    }

    override fun getCurrentStepIndex(): Int = 4

    override fun getHeaderText(): String = getString(StringIds.registrationCurrentWeightHeader)

    override fun getDefaultWeight(): Weight? = onboardingViewModel.currentWeight

    override fun getLogSuffix(): String = "current_weight"

    /**
     * Until a measure has been picked on this screen, the view model's general weight measure is
     * used; after that, the stored current-weight measure is used.
     */
    override fun getDefaultMeasure(): Int =
        if (!onboardingViewModel.weightMeasureChanged)
            onboardingViewModel.weightMeasure.ordinal
        else
            onboardingViewModel.currentWeightMeasureSystem

    override fun goNextPage() {
        launch {
            onboardingViewModel.currentWeight?.let {
                iterableHelper.setCurrentWeightKg(it.kgs)

                iterableHelper.setStartWeightKg(it.kgs)

                val goalWeight = onboardingViewModel.goalWeight

                // The goal weight is the current weight shifted by the change the chosen goal implies
                val goalWeightTotal = goalWeight?.let { weight ->
                    val goal = onboardingViewModel.goal
                    val kgs = when (goal) {
                        // For example, a current weight of 80 kg with a goal weight of 5 kg gives
                        // 85 kg here and 75 kg for LoseOnePoundAWeek.
                        RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> it.kgs + weight.kgs
                        RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> it.kgs - weight.kgs
                        else -> it.kgs
                    }
                    kgs
                }
                    ?: if (RecommendedDailyIntake.RDIGoal.Steady == onboardingViewModel.goal) {
                        it.kgs
                    } else {
                        null
                    }

                goalWeightTotal?.let { goal ->
                    iterableHelper.setGoalWeightKg(goal)
                }
            }
        }
        // Navigation starts at once and does not wait for the reporting coroutine to finish.
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationHeight, Intent())
    }
}
