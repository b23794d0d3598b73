package goal

/**
 * An answer of the goal-profile questions (biggest goal, other health goals, challenges), rebuilt
 * from the item index of its list row by [fromIndex]. Values are equal when their index is, so a
 * new instance matches the stored one.
 *
 * Rows 0 to 3 are Option1 to Option4, row 4 is the "other" row (Other, shown as Option5 in the
 * other-goals list), rows 5 to 8 are further challenges and row 9 is the trailing "Other" row of
 * the challenge list.
 */
sealed class BiggestGoalValue(val index: Int) {
    open class Challenge(index: Int) : BiggestGoalValue(index)
    class Option1 : Challenge(0)
    class Option2 : Challenge(1)
    class Option3 : Challenge(2)
    class Option4 : Challenge(3)
    open class Other @JvmOverloads constructor(index: Int = OTHER_INDEX) : BiggestGoalValue(index)
    class Option5 : Other()
    open class None : BiggestGoalValue(NO_GOAL_INDEX)
    class NoGoal : None()

    override fun equals(other: Any?): Boolean = other is BiggestGoalValue && other.index == index

    override fun hashCode(): Int = index

    override fun toString(): String = "${javaClass.simpleName}($index)"

    /** The answer as the user-responses call stores it (a string): the option's row index. */
    fun responseValue(): String = index.toString()

    /** The name Iterable's goal attributes receive: "other", or "option_N" for row N - 1. */
    fun analyticsName(): String = if (this is Other) "other" else "option_${index + 1}"

    companion object {
        private const val OTHER_INDEX = 4
        private const val NO_GOAL_INDEX = -1
        private const val LAST_CHALLENGE_INDEX = 8
        private const val CHALLENGE_OTHER_INDEX = 9

        fun fromIndex(index: Int): BiggestGoalValue? = when (index) {
            0 -> Option1()
            1 -> Option2()
            2 -> Option3()
            3 -> Option4()
            OTHER_INDEX, CHALLENGE_OTHER_INDEX -> Other(index)
            in OTHER_INDEX + 1..LAST_CHALLENGE_INDEX -> Challenge(index)
            else -> null
        }
    }
}
