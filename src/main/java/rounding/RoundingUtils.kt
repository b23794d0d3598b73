package rounding

/** Rounds to whole numbers as Math.round does, halves upwards: 2.5 gives 3, -2.5 gives -2. */
object RoundingUtils {
    @JvmStatic
    fun round(value: Double): Int = Math.round(value).toInt()

    @JvmStatic
    fun roundToInt(value: Double): Int = Math.round(value).toInt()
}
