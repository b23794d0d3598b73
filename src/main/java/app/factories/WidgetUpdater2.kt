/*
 * Declares a loading callback and an immutable snapshot of the values a widget shows.
 * WidgetViewState holds 48 read-only properties. These are energy strings, overall and macro
 * percentages, and five seven-day groups (percent, drawable, text, background drawable, text
 * color), followed by goal, flag, measure and size values. It is a plain class, not a data class,
 * so equals, hashCode and toString are written by hand and there is no copy or destructuring. All
 * three walk the properties in constructor order, and any property added or removed must be
 * changed in all three to keep equality and hashing consistent.
 */
package app.factories

/**
 * Implementers receive loading changes through one callback; the interface also serves as the
 * enclosing scope for WidgetViewState.
 */
interface WidgetUpdater2 {

    /**
     * Receives only the new flag, with no WidgetViewState attached.
     */
    fun onLoadingChanged(isLoading: Boolean)

    /**
     * A class nested in an interface holds no outer reference, so it is built directly as
     * WidgetUpdater2.WidgetViewState(...). Every constructor parameter is val, so a built state
     * never changes and a new one must be constructed for each update.
     */
    class WidgetViewState(
        val currentEnergy: String,
        val goalEnergy: String,
        val progressPercent: Int,
        val carbsPercent: Int,
        val fatPercent: Int,
        val proteinPercent: Int,
        val mondayPercent: Int,
        val tuesdayPercent: Int,
        val wednesdayPercent: Int,
        val thursdayPercent: Int,
        val fridayPercent: Int,
        val saturdayPercent: Int,
        val sundayPercent: Int,
        val mondayDrawable: Int,
        val tuesdayDrawable: Int,
        val wednesdayDrawable: Int,
        val thursdayDrawable: Int,
        val fridayDrawable: Int,
        val saturdayDrawable: Int,
        val sundayDrawable: Int,
        val mondayText: String,
        val tuesdayText: String,
        val wednesdayText: String,
        val thursdayText: String,
        val fridayText: String,
        val saturdayText: String,
        val sundayText: String,
        val mondayBackgroundDrawable: Int,
        val tuesdayBackgroundDrawable: Int,
        val wednesdayBackgroundDrawable: Int,
        val thursdayBackgroundDrawable: Int,
        val fridayBackgroundDrawable: Int,
        val saturdayBackgroundDrawable: Int,
        val sundayBackgroundDrawable: Int,
        val mondayTextColor: Int,
        val tuesdayTextColor: Int,
        val wednesdayTextColor: Int,
        val thursdayTextColor: Int,
        val fridayTextColor: Int,
        val saturdayTextColor: Int,
        val sundayTextColor: Int,
        val goalText: String,
        val shouldDisplayOver: Boolean,
        val isLoading: Boolean,
        val rdiInt: String,
        val energyMeasure: String,
        val dateInt: Int,
        val rdiHeight: Int
    ) {
        // Two states are equal exactly when all 48 properties match, so comparing two states tells
        // whether any displayed value differs.
        override fun equals(other: Any?): Boolean {
            // Identity shortcut: the same instance is equal without reading any property.
            if (this === other) return true
            // Rejects null and every other type; since WidgetViewState is final, is matches only
            // this exact class, which keeps equals symmetric.
            if (other !is WidgetViewState) return false

            // String properties use !=, which in Kotlin calls equals, so texts are compared by
            // content rather than by reference.
            if (currentEnergy != other.currentEnergy) return false
            if (goalEnergy != other.goalEnergy) return false
            if (progressPercent != other.progressPercent) return false
            if (carbsPercent != other.carbsPercent) return false
            if (fatPercent != other.fatPercent) return false
            if (proteinPercent != other.proteinPercent) return false
            // Each weekday block runs Monday to Sunday, and the method returns false at the first
            // differing property without checking the rest.
            if (mondayPercent != other.mondayPercent) return false
            if (tuesdayPercent != other.tuesdayPercent) return false
            if (wednesdayPercent != other.wednesdayPercent) return false
            if (thursdayPercent != other.thursdayPercent) return false
            if (fridayPercent != other.fridayPercent) return false
            if (saturdayPercent != other.saturdayPercent) return false
            if (sundayPercent != other.sundayPercent) return false
            if (mondayDrawable != other.mondayDrawable) return false
            if (tuesdayDrawable != other.tuesdayDrawable) return false
            if (wednesdayDrawable != other.wednesdayDrawable) return false
            if (thursdayDrawable != other.thursdayDrawable) return false
            if (fridayDrawable != other.fridayDrawable) return false
            if (saturdayDrawable != other.saturdayDrawable) return false
            if (sundayDrawable != other.sundayDrawable) return false
            if (mondayText != other.mondayText) return false
            if (tuesdayText != other.tuesdayText) return false
            if (wednesdayText != other.wednesdayText) return false
            if (thursdayText != other.thursdayText) return false
            if (fridayText != other.fridayText) return false
            if (saturdayText != other.saturdayText) return false
            if (sundayText != other.sundayText) return false
            if (mondayBackgroundDrawable != other.mondayBackgroundDrawable) return false
            if (tuesdayBackgroundDrawable != other.tuesdayBackgroundDrawable) return false
            if (wednesdayBackgroundDrawable != other.wednesdayBackgroundDrawable) return false
            if (thursdayBackgroundDrawable != other.thursdayBackgroundDrawable) return false
            if (fridayBackgroundDrawable != other.fridayBackgroundDrawable) return false
            if (saturdayBackgroundDrawable != other.saturdayBackgroundDrawable) return false
            if (sundayBackgroundDrawable != other.sundayBackgroundDrawable) return false
            if (mondayTextColor != other.mondayTextColor) return false
            if (tuesdayTextColor != other.tuesdayTextColor) return false
            if (wednesdayTextColor != other.wednesdayTextColor) return false
            if (thursdayTextColor != other.thursdayTextColor) return false
            if (fridayTextColor != other.fridayTextColor) return false
            if (saturdayTextColor != other.saturdayTextColor) return false
            if (sundayTextColor != other.sundayTextColor) return false
            if (goalText != other.goalText) return false
            // Booleans and Ints compare by exact value with no tolerance, so a percent changing by
            // 1 already makes two states unequal.
            if (shouldDisplayOver != other.shouldDisplayOver) return false
            if (isLoading != other.isLoading) return false
            if (rdiInt != other.rdiInt) return false
            if (energyMeasure != other.energyMeasure) return false
            if (dateInt != other.dateInt) return false
            if (rdiHeight != other.rdiHeight) return false

            // Reached only after all 48 checks pass.
            return true
        }

        // Combines the same 48 properties that equals compares, so equal states always produce
        // equal hashes, as hash-based collections require.
        override fun hashCode(): Int {
            // Starts from the first String's hash and folds in each later property as result = 31
            // * result + h. For example, currentEnergy "1" (hash 49), goalEnergy "2" (hash 50) and
            // progressPercent 40 give 49, then 49*31+50 = 1569, then 1569*31+40 = 48679.
            var result = currentEnergy.hashCode()
            result = 31 * result + goalEnergy.hashCode()
            // Int properties are added as their own value, which is what Int.hashCode() returns.
            result = 31 * result + progressPercent
            result = 31 * result + carbsPercent
            result = 31 * result + fatPercent
            result = 31 * result + proteinPercent
            result = 31 * result + mondayPercent
            result = 31 * result + tuesdayPercent
            result = 31 * result + wednesdayPercent
            result = 31 * result + thursdayPercent
            result = 31 * result + fridayPercent
            result = 31 * result + saturdayPercent
            result = 31 * result + sundayPercent
            result = 31 * result + mondayDrawable
            result = 31 * result + tuesdayDrawable
            result = 31 * result + wednesdayDrawable
            result = 31 * result + thursdayDrawable
            result = 31 * result + fridayDrawable
            result = 31 * result + saturdayDrawable
            result = 31 * result + sundayDrawable
            result = 31 * result + mondayText.hashCode()
            result = 31 * result + tuesdayText.hashCode()
            result = 31 * result + wednesdayText.hashCode()
            result = 31 * result + thursdayText.hashCode()
            result = 31 * result + fridayText.hashCode()
            result = 31 * result + saturdayText.hashCode()
            result = 31 * result + sundayText.hashCode()
            result = 31 * result + mondayBackgroundDrawable
            result = 31 * result + tuesdayBackgroundDrawable
            result = 31 * result + wednesdayBackgroundDrawable
            result = 31 * result + thursdayBackgroundDrawable
            result = 31 * result + fridayBackgroundDrawable
            result = 31 * result + saturdayBackgroundDrawable
            result = 31 * result + sundayBackgroundDrawable
            result = 31 * result + mondayTextColor
            result = 31 * result + tuesdayTextColor
            result = 31 * result + wednesdayTextColor
            result = 31 * result + thursdayTextColor
            result = 31 * result + fridayTextColor
            result = 31 * result + saturdayTextColor
            result = 31 * result + sundayTextColor
            result = 31 * result + goalText.hashCode()
            // Boolean.hashCode() contributes 1231 for true and 1237 for false, so flipping
            // shouldDisplayOver or isLoading always changes the final hash.
            result = 31 * result + shouldDisplayOver.hashCode()
            result = 31 * result + isLoading.hashCode()
            result = 31 * result + rdiInt.hashCode()
            result = 31 * result + energyMeasure.hashCode()
            result = 31 * result + dateInt
            result = 31 * result + rdiHeight
            // Kotlin Int arithmetic wraps on overflow, so large intermediate products never throw
            // and only the final 32-bit value is returned.
            return result
        }

        // Lists every property as name=value in constructor order, the same layout a data class
        // prints, with String values shown without quotes.
        override fun toString(): String {
            return "WidgetViewState(currentEnergy=$currentEnergy, goalEnergy=$goalEnergy, progressPercent=$progressPercent, carbsPercent=$carbsPercent, fatPercent=$fatPercent, proteinPercent=$proteinPercent, mondayPercent=$mondayPercent, tuesdayPercent=$tuesdayPercent, wednesdayPercent=$wednesdayPercent, thursdayPercent=$thursdayPercent, fridayPercent=$fridayPercent, saturdayPercent=$saturdayPercent, sundayPercent=$sundayPercent, mondayDrawable=$mondayDrawable, tuesdayDrawable=$tuesdayDrawable, wednesdayDrawable=$wednesdayDrawable, thursdayDrawable=$thursdayDrawable, fridayDrawable=$fridayDrawable, saturdayDrawable=$saturdayDrawable, sundayDrawable=$sundayDrawable, mondayText=$mondayText, tuesdayText=$tuesdayText, wednesdayText=$wednesdayText, thursdayText=$thursdayText, fridayText=$fridayText, saturdayText=$saturdayText, sundayText=$sundayText, mondayBackgroundDrawable=$mondayBackgroundDrawable, tuesdayBackgroundDrawable=$tuesdayBackgroundDrawable, wednesdayBackgroundDrawable=$wednesdayBackgroundDrawable, thursdayBackgroundDrawable=$thursdayBackgroundDrawable, fridayBackgroundDrawable=$fridayBackgroundDrawable, saturdayBackgroundDrawable=$saturdayBackgroundDrawable, sundayBackgroundDrawable=$sundayBackgroundDrawable, mondayTextColor=$mondayTextColor, tuesdayTextColor=$tuesdayTextColor, wednesdayTextColor=$wednesdayTextColor, thursdayTextColor=$thursdayTextColor, fridayTextColor=$fridayTextColor, saturdayTextColor=$saturdayTextColor, sundayTextColor=$sundayTextColor, goalText=$goalText, shouldDisplayOver=$shouldDisplayOver, isLoading=$isLoading, rdiInt=$rdiInt, energyMeasure=$energyMeasure, dateInt=$dateInt, rdiHeight=$rdiHeight)"
        }

    }
}
