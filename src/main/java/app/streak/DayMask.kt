package app.streak

/**
 * The days of a streak as a bit mask: bit i marks the day anchorDay - i (see DayMaskConverter).
 */
data class DayMask(val bitmask: Int, val anchorDay: Int)
