/*
 * Declares the callbacks that exercise-add child list fragments use to reach their parent. Through
 * them a child records, removes and looks up checked items keyed by ExerciseCheckedItemType,
 * activity id and name, tells the parent a child changed, and reads a weight in kilograms.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.domain.ActivityType;
import com.selrobex.android.ui.ExerciseCheckedItemState;

import java.util.ArrayList;

public interface ExerciseAddParent {
	public void unCheckCheckedState(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType,
			long activityId, String name);

	void addCheckedState(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType, long activityId,
			int activityIndex, String name, double durationMinutes,
			ActivityType activityType);

	void notifyChildUpdated(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType);

	ExerciseCheckedItemState getCheckedItemState(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType,
			long activityIdOrTypeId, String name);

	/**
	 * Returns a raw ArrayList, so callers cast its elements themselves.
	 */
	ArrayList getCheckedItemStates(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType);

	double getBestWeightKg();
}
