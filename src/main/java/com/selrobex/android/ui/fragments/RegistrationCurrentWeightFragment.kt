package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.ui.NavigationTarget
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringIds

class RegistrationCurrentWeightFragment : RegistrationGoalWeightFragment(NavigationTarget.newsWaterPage) {

    override fun setValuesToParent() {
        viewModel.setCurrentWeightMeasure(measure)
        viewModel.setCurrentWeight(weight)

        // A steady goal keeps the goal weight equal to the current weight
        if (RecommendedDailyIntake.RDIGoal.Steady == viewModel.getRdiGoal()) {
            viewModel.setGoalWeightMeasure(measure)
        }

        // Once set, getDefaultMeasure returns the current weight measure instead of the default.
        viewModel.setCurrentWeightSet(true)

        launch {
            saveWeightMeasure(requireContext(), measure)
        }
    }

    override fun getCurrentStepIndex(): Int = 4

    override fun getHeaderText(): String = getString(StringIds.registrationCurrentWeightHeader)

    override fun getDefaultWeight(): Weight? = viewModel.getCurrentWeight()

    override fun getLogSuffix(): String = "current_weight"

    override fun getDefaultMeasure(): Int =
        if (!viewModel.isCurrentWeightSet())
            viewModel.getDefaultWeightMeasure()
        else
            viewModel.getCurrentWeightMeasure()

    override fun goNextPage() {
        launch {
            viewModel.getCurrentWeight()?.let {
                iterableHelper.setCurrentWeight(it.kgs)

                iterableHelper.setStartWeight(it.kgs)

                val goalWeight = viewModel.getGoalWeightChange()

                // The goal weight is the current weight shifted by the change the chosen goal implies
                val goalWeightTotal = goalWeight?.let { weight ->
                    val goal = viewModel.getRdiGoal()
                    // For example, 80 kg current with a 2 kg change gives 78 kg when losing and 82
                    // kg when gaining.
                    val kgs = when (goal) {
                        RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> it.kgs + weight.kgs
                        RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> it.kgs - weight.kgs
                        else -> it.kgs
                    }
                    kgs
                }
                    ?: if (RecommendedDailyIntake.RDIGoal.Steady == viewModel.getRdiGoal()) {
                        it.kgs
                    } else {
                        null
                    }

                goalWeightTotal?.let { goal ->
                    iterableHelper.setGoalWeight(goal)
                }
            }
        }
        // Navigation runs right after the coroutine is started, so it does not wait for the helper
        // updates above.
        goToScreen(null)
    }
}
