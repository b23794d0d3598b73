/*
 * Holds one selectable exercise entry: its item type, id, list position, display name, amount and
 * activity type, all set at construction, plus a checked flag that starts false. Only the checked
 * flag has a setter, and the other values are read through getters, so changing any of them means
 * building a new instance.
 */
package com.selrobex.android.features.feature_exercise.ui;

import com.selrobex.android.cores.core_entity.domain.ActivityType;
import com.selrobex.android.features.feature_exercise.ui.fragments.AbstractExerciseAddChildListFragment;

public final class ExerciseCheckedItemHolder {
    private final ActivityType activityType;
    private double amount;
    private String name;
    private int position;
    private long itemId;
    private AbstractExerciseAddChildListFragment.ExerciseCheckedItemType checkedItemType;
    /**
     * Starts false in the constructor and changes only through setChecked.
     */
    private boolean checked;

    /**
     * The parameters run position, amount, name, which is not the order the fields are declared
     * in.
     */
    public ExerciseCheckedItemHolder(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType itemType, long itemId, int position, double amount, String name, ActivityType activityType) {
        this.checkedItemType = itemType;
        this.itemId = itemId;
        this.position = position;
        this.name = name;
        this.activityType = activityType;
        this.amount = amount;
        this.checked = false;
    }

    public final ActivityType getActivityType() {
        return activityType;
    }

    public final double getAmount() {
        return amount;
    }

    public final String getName() {
        return name;
    }

    public final int getPosition() {
        return position;
    }

    public final AbstractExerciseAddChildListFragment.ExerciseCheckedItemType getCheckedItemType() {
        return checkedItemType;
    }

    public final long getItemId() {
        return itemId;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isChecked() {
        return checked;
    }
}
