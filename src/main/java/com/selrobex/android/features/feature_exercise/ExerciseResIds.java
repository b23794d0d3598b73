/*
 * Exposes one fixed resource id as a public int constant.
 */
package com.selrobex.android.features.feature_exercise;

public abstract class ExerciseResIds {
    public static final int resId = 0x7f0e0007;
}
