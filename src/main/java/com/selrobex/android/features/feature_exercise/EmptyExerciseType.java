/*
 * Abstract class with an empty body; it cannot be instantiated directly.
 */
package com.selrobex.android.features.feature_exercise;

public abstract class EmptyExerciseType {
}
