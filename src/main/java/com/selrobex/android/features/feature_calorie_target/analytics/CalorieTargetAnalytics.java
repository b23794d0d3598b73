/*
 * Declares two calorie-target analytics operations in Kotlin suspend style. Each takes a
 * Continuation and returns Object, so Kotlin callers use them as suspend calls.
 */
package com.selrobex.android.features.feature_calorie_target.analytics;

import com.selrobex.android.features.feature_calorie_target.CalorieTargetPage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Analytics handler for calorie target operations.
 */
public interface CalorieTargetAnalytics {

    Object loadTarget(Continuation<? super Unit> continuation);

    Object saveTarget(CalorieTargetPage pageType, String target, Continuation<? super Unit> continuation);
}
