package app.checkin

import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_common_utils.utils.OrdinalLeanPlumItem
import rounding.RoundingUtils

internal object DietGoalDirectionResolver {

    /**
     * These are exact matches on the label string. Anything else, including null, falls back to
     * MAINTAIN.
     */
    private val lossLabels = setOf("weight loss", "slow weight loss")
    private val gainLabels = setOf("weight gain", "slow weight gain")

    /**
     * Scales by 1000 and rounds, so comparisons ignore differences below that resolution.
     */
    private fun Double.toMilligrams(): Int = RoundingUtils.roundToInt(this * 1000)

    /**
     * Uses the numeric goals when a current weight and at least one goal are set, falling back
     * to the LeanPlum goal label otherwise.
     */
    internal fun resolveDirection(
        item: OrdinalLeanPlumItem?,
        startingWeightGoal: Double,
        endingWeightGoal: Double,
        currentWeight: Double
    ): DietGoalDirection {
        if (currentWeight > 0) {
            // Non-positive goals count as unset. With none set, only the label decides.
            val setGoals = listOf(startingWeightGoal, endingWeightGoal).filter { it > 0 }
            if (setGoals.isNotEmpty()) {
                return when {
                    // LOSS is checked first, so goals on both sides of the current weight give
                    // LOSS.
                    setGoals.any { it > currentWeight } -> DietGoalDirection.LOSS
                    setGoals.any { it < currentWeight } -> DietGoalDirection.GAIN
                    else -> DietGoalDirection.MAINTAIN
                }
            }
        }
        val label = item?.toLeanPlumString()
        return when (label) {
            in lossLabels -> DietGoalDirection.LOSS
            in gainLabels -> DietGoalDirection.GAIN
            else -> DietGoalDirection.MAINTAIN
        }
    }

    /**
     * Compares the two weights after scaling by 1000 and rounding. Falls back to
     * [resolveDirection]'s label-based result when either value is not positive.
     */
    internal fun directionBetween(
        goal: OrdinalLeanPlumItem?,
        currentKg: Double,
        targetKg: Double
    ): DietGoalDirection {
        if (currentKg <= 0 || targetKg <= 0) {
            // Passing zeros skips the numeric branch, leaving only the label to decide.
            return resolveDirection(goal, 0.0, 0.0, 0.0)
        }
        // Rounding merges tiny differences: 80.0004 and 80.0 both become 80000, giving MAINTAIN.
        val startMg = currentKg.toMilligrams()
        val endMg = targetKg.toMilligrams()
        return when {
            startMg > endMg -> DietGoalDirection.LOSS
            startMg < endMg -> DietGoalDirection.GAIN
            else -> DietGoalDirection.MAINTAIN
        }
    }

    /**
     * True when [direction] is a loss and [targetWeight] is greater than [currentWeight].
     */
    internal fun isLossBeyond(
        direction: DietGoalDirection,
        targetWeight: Double,
        currentWeight: Double
    ): Boolean = direction == DietGoalDirection.LOSS && targetWeight > currentWeight
}
