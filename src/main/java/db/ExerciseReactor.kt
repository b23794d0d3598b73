package db

/**
 * What the exercise diary's weekday-defaults dialog reports: a weekday checked or unchecked, and
 * the dialog confirmed or cancelled.
 */
interface ExerciseReactor {
    fun setWeekdayChecked(which: Int, isChecked: Boolean)
    fun confirmDefaults()
    fun cancelDefaults()
}
