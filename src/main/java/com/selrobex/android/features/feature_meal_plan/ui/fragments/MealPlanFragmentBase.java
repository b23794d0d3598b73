/*
 * Declares an empty abstract base type with no fields, methods or state.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments;

public abstract class MealPlanFragmentBase {}
