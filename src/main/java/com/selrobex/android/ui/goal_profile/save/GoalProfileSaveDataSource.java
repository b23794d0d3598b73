package com.selrobex.android.ui.goal_profile.save;

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure;

import kotlin.coroutines.Continuation;

/**
 * Suspending operations that save the goal profile.
 */
public interface GoalProfileSaveDataSource {

    /**
     * Each method is a Kotlin suspend function: the caller's Continuation resumes it, and the
     * Object result is either the value or the suspension marker.
     */
    Object saveWeightGoal(double goalWeightKg, Continuation continuation);

    Object saveGoalRange(double allowedLoseRaw, double allowedGainRaw, Continuation continuation);

    Object saveTargetValue(double value, Continuation continuation);

    Object saveWeightMeasure(WeightMeasure measure, Continuation continuation);

    Object saveEnergyMeasure(EnergyMeasure measure, Continuation continuation);

    Object saveActivityLevel(int activityLevel, Continuation continuation);

    /**
     * Saves a complete {@code GoalProfileSaveRequest} at once.
     */
    Object saveGoalProfile(GoalProfileSaveRequest data, Continuation continuation);

    Object loadGoal(Continuation continuation);
}
