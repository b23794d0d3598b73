/*
 * Copies a loaded recommended daily intake and the chosen units into the screen's state LiveData,
 * so the view shows the stored profile as its starting values.
 */
package com.selrobex.android.ui.rdi.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight

internal fun RdiSplashFragmentViewModel.applyLoadedIntake(
    recommendedDailyIntake: RecommendedDailyIntake,
    weightUnit: WeightMeasure,
    heightUnit: HeightMeasure,
) {
    // Nothing is applied while the model holds no intake.
    if (getModelRecommendedDailyIntake() == null) return

    val liveData = modelState
    // Read-only LiveData is skipped silently; setting value also has to happen on the main thread.
    if (liveData is MutableLiveData) {
        // checkNotNull throws if no state was seeded yet; height is always wrapped as inches, so
        // 70 becomes Height(Inch, 70), while weight keeps its raw value and only initialWeight is
        // converted.
        liveData.value = checkNotNull(liveData.value).copy(
            weightUnit = weightUnit,
            heightUnit = heightUnit,
            initialRdi = recommendedDailyIntake.currentRdi,
            initialWeight = Weight.convertWeight(recommendedDailyIntake.currentWeight),
            servingPreference = recommendedDailyIntake.servingPreference,
            initialAge = recommendedDailyIntake.age,
            goal = recommendedDailyIntake.goal,
            activityLevel = recommendedDailyIntake.activityLevel,
            initialHeight = recommendedDailyIntake.height,
            weight = recommendedDailyIntake.currentWeight,
            sex = recommendedDailyIntake.sex,
            height = Height(HeightMeasure.Inch, recommendedDailyIntake.height),
        )
    }
}
