/*
 * Contract for a host that keeps checked exercise items grouped by ExerciseCheckedItemType.
 * Implementations list items by type, find one by type, id and name, add or update items, report a
 * change per type and sum a total amount.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments;

import com.selrobex.android.cores.core_entity.domain.ActivityType;
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder;

import java.util.ArrayList;

public interface ExerciseCheckedItemsHost {
    ArrayList<ExerciseCheckedItemHolder> getItemsByType(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType exerciseCheckedItemType);

    void onCheckedItemChanged(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType exerciseCheckedItemType);

    ExerciseCheckedItemHolder findCheckedItem(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType exerciseCheckedItemType, long itemId, String name);

    /**
     * Takes the same values as the ExerciseCheckedItemHolder constructor, but with name before
     * amount.
     */
    void addCheckedItem(
            AbstractExerciseAddChildListFragment.ExerciseCheckedItemType itemType,
            long itemId,
            int position,
            String name,
            double amount,
            ActivityType activityType
    );

    double getTotalAmount();

    void updateCheckedItem(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType itemType, long itemId, String name);
}
