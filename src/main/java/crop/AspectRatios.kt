package crop

/**
 * The aspect ratios the cropper offers, each with its label.
 */
object AspectRatios {
    class Entry(val title: String, val rational: AspectRatio)

    val all: List<Entry> = listOf(
        Entry("9:16", AspectRatio(9f / 16f)),
        Entry("2:3", AspectRatio(2f / 3f)),
        Entry("Original", AspectRatio.Original),
        Entry("1:1", AspectRatio(1f)),
        Entry("16:9", AspectRatio(16f / 9f))
    )
}
