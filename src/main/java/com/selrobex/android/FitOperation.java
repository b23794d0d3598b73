/*
 * Holds an int date key, exercise energy, weight in kilograms and an untyped nutrition map, all
 * set in the constructor and read back through getters only.
 */
package com.selrobex.android;

import java.util.HashMap;

public class FitOperation {
	private int dateInt;
	private double exerciseEnergy;
	private double weightKg;
	private HashMap nutritionsMap;
	public FitOperation(int di, double ee, double wkg, HashMap nm) {
		this.dateInt = di;
		this.exerciseEnergy = ee;
		this.weightKg = wkg;
		this.nutritionsMap = nm;
	}
	public int getDateInt() {
		return this.dateInt;
	}
	public double getExerciseEnergy() {
		return this.exerciseEnergy;
	}
	/**
	 * Returns the stored map itself, so a caller's changes to it show up here.
	 */
	public HashMap getNutritionsValue() {
		return this.nutritionsMap;
	}
	public double getWeightKg() {
		return this.weightKg;
	}
}
