/*
 * Mutable record of one exercise item in a checkable list: its type, exercise type id, minutes,
 * calories burned, name and activity type. The single constructor fills all of these and starts
 * the item unchecked. Setters can change everything afterwards except the activity type.
 */
package com.selrobex.android.ui;

import com.selrobex.android.domain.ActivityType;
import com.selrobex.android.ui.fragments.AbstractExerciseAddChildListFragment$ExerciseCheckedItemType;

public class ExerciseCheckedItemState {
	private AbstractExerciseAddChildListFragment$ExerciseCheckedItemType type;
	private boolean isChecked;
	private long exerciseTypeId;
	private int totalMinutes;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number. The only
	 * constructor overwrites it, so it never survives construction.
	 */
	private double caloriesBurned = Double.MIN_VALUE;
	private String exerciseName;
	private ActivityType activityType;
	
	/**
	 * activityType has no setter, so the value given here is fixed for the object's lifetime.
	 */
	public ExerciseCheckedItemState(AbstractExerciseAddChildListFragment$ExerciseCheckedItemType type, 
			long exerciseTypeId, int totalMinutes, double caloriesBurned, String exerciseName, ActivityType activityType) {
		this.type = type;
		this.exerciseTypeId = exerciseTypeId;
		this.totalMinutes = totalMinutes;
		this.caloriesBurned = caloriesBurned;
		this.exerciseName = exerciseName;
		this.activityType = activityType;
		isChecked = false;
	}
	
	public ActivityType getActivityType() {
		return this.activityType;
	}

	public double getCaloriesBurned() {
		return caloriesBurned;
	}
	
	public String getExerciseName() {
		return exerciseName;
	}
	
	public int getTotalMinutes() {
		return totalMinutes;
	}
	
	public AbstractExerciseAddChildListFragment$ExerciseCheckedItemType getType() {
		return type;
	}
	
	/**
	 * Returns exerciseTypeId, which setTypeId writes.
	 */
	public long getTypeId() {
		return exerciseTypeId;
	}
	
	/**
	 * This overload writes the flag, while the no-argument isChecked reads it.
	 */
	public void isChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setCaloriesBurned(double caloriesBurned) {
		this.caloriesBurned = caloriesBurned;
	}
	
	public void setExerciseName(String exerciseName) {
		this.exerciseName = exerciseName;
	}
	
	public void setTotalMinutes(int totalMinutes) {
		this.totalMinutes = totalMinutes;
	}
	
	public void setType(AbstractExerciseAddChildListFragment$ExerciseCheckedItemType type) {
		this.type = type;
	}
	
	public void setTypeId(long exerciseTypeId) {
		this.exerciseTypeId = exerciseTypeId;
	}
}
