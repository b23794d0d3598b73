/*
 * Data source for saving goal-profile values, with each method in Kotlin suspend form: it takes a
 * Continuation and returns Object, which is either the result or a suspension marker. It can save
 * individual settings such as weight, range, target, units and activity level, or a whole
 * GoalProfileSaveRequest at once.
 */
package com.selrobex.android.ui.goal_profile.save;

import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending operations that save the goal profile.
 */
public interface GoalProfileSaveDataSource {

    Object saveWeightGoal(double goalWeightKg, Continuation<? super Unit> continuation);

    /**
     * Unlike the other setters, this one continues with a Boolean rather than Unit.
     */
    Object saveGoalRange(double allowedLoseRaw, double allowedGainRaw, Continuation<? super Boolean> continuation);

    Object saveTargetValue(double value, Continuation<? super Unit> continuation);

    Object saveWeightMeasure(WeightMeasure measure, Continuation<? super Unit> continuation);

    Object saveEnergyMeasure(EnergyMeasure measure, Continuation<? super Unit> continuation);

    Object saveActivityLevel(int activityLevel, Continuation<? super Unit> continuation);

    /**
     * Saves a complete {@code GoalProfileSaveRequest} at once.
     */
    Object saveGoalProfile(GoalProfileSaveRequest data, Continuation<? super Unit> continuation);

    Object onSegmentationSaved(Continuation<? super Unit> continuation);
}
