package app.streak

/** Bit i of a mask marks the day anchorDay - i, so a mask covers the 31 days ending at the anchor. */
internal object DayMaskConverter {

    fun toLoggedDays(mask: DayMask): Set<Int> {
        val result = HashSet<Int>()
        for (i in 0 until 31) {
            if ((mask.bitmask and (1 shl i)) != 0) {
                result.add(mask.anchorDay - i)
            }
        }
        return result
    }

    fun toMask(loggedDayInts: Set<Int>): DayMask? {
        // The latest day becomes the anchor at bit 0, and an empty set returns null. Example: {10,
        // 8} gives anchor 10 and bitmask 5.
        val anchorDay = loggedDayInts.maxOrNull() ?: return null
        var bitmask = 0

        for (dayInt in loggedDayInts) {
            val offset = anchorDay - dayInt
            // Days 31 or more before the anchor are dropped.
            if (offset in 0 until 31) {
                bitmask = bitmask or (1 shl offset)
            }
        }

        return DayMask(bitmask = bitmask, anchorDay = anchorDay)
    }
}
