package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.CalorieConverter
import kotlin.math.max

/**
 * calculatedTarget and floor hold calories, and fieldText holds the display unit chosen by
 * isKilojoules. safeTarget is never below calculatedTarget, so recalculate can clear
 * isAboveCeiling.
 */
data class CalorieTargetResultState(
    val calculatedTarget: Int = 0,
    val fieldText: String = "",
    val floor: Int = 0,
    val isKilojoules: Boolean = false,
    val isBelowFloor: Boolean = false,
    val isAboveCeiling: Boolean = false,
    val isEdited: Boolean = false,
    val isSaving: Boolean = false,
    val goalWeightText: String = "",
    val weeksToGoal: Int = 0,
    val pace: WeeklyWeightLossOption = WeeklyWeightLossOption.HalfKg,
    val showPrediction: Boolean = true,
    val fieldVersion: Int = 0
) {

    /** Ceiling: the larger of the recommended intake and calculatedTarget */
    val safeTarget: Int
        get() = max(RecommendedDailyIntake.recommendedCalories(), calculatedTarget)

    /** True once a target has been calculated from the profile */
    val isTargetCalculated: Boolean
        get() = calculatedTarget > 0

    /** Enabled when the target is valid and has not been edited */
    val isSaveEnabled: Boolean
        get() = !isEdited && !isBelowFloor && !isAboveCeiling && fieldText.isNotBlank()

    /** Submit enabled when target is valid (may not be edited yet) */
    val isSubmitEnabled: Boolean
        get() = !isBelowFloor && !isAboveCeiling && !isSaving && fieldText.isNotBlank()

    /** Rebuilds the field text and edge states from the calculated target */
    fun recalculate(): CalorieTargetResultState = copy(
        fieldText = CalorieConverter.toDisplayString(
            calculatedTarget,
            isKilojoules
        ),
        isBelowFloor = calculatedTarget < floor,
        isAboveCeiling = false,
        isEdited = false,
        fieldVersion = fieldVersion + 1
    )

    /** Toggles kJ/kcal and converts the field text */
    fun withKilojoules(newIsKilojoules: Boolean): CalorieTargetResultState {
        // The same instance is returned, so fieldVersion does not change when the unit is
        // unchanged.
        if (newIsKilojoules == isKilojoules) return this
        // The typed text is read in the old unit and kept across the toggle. If it cannot be
        // parsed, the value falls back to calculatedTarget.
        val currentCalories = CalorieConverter.parseCalories(
            fieldText,
            isKilojoules
        ) ?: calculatedTarget
        // fieldVersion rises only when the text is replaced here or in recalculate. Typing never
        // changes it.
        return copy(
            isKilojoules = newIsKilojoules,
            fieldText = CalorieConverter.toDisplayString(
                currentCalories,
                newIsKilojoules
            ),
            fieldVersion = fieldVersion + 1
        )
    }

    /**
     * Updates field text while user types.
     * Sanitizes to digits only and compares against the bounds in display units.
     */
    fun withTypedText(text: String): CalorieTargetResultState {
        // Non-digits are dropped, so "1,800" reads as 1800. The raw text is still what gets
        // stored.
        val sanitized = text.filter { it.isDigit() }
        // If there are no digits, or too many digits to fit an Int, the result is null and all
        // three flags become false.
        val internalCalories = sanitized.toIntOrNull()
        // Bounds are converted to the display unit before the comparison, because the typed number
        // is in kilojoules when isKilojoules is true.
        return copy(
            fieldText = text,
            isBelowFloor = internalCalories != null && internalCalories < CalorieConverter.toDisplayCalories(
                floor,
                isKilojoules
            ),
            isAboveCeiling = internalCalories != null && internalCalories > CalorieConverter.toDisplayCalories(
                safeTarget,
                isKilojoules
            ),
            isEdited = internalCalories != null && internalCalories != CalorieConverter.toDisplayCalories(
                calculatedTarget,
                isKilojoules
            )
        )
    }
}
