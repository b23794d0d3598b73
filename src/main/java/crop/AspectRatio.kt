package crop

/**
 * The width-to-height ratio of the crop window; Original leaves it free.
 */
data class AspectRatio(val value: Float) {
    companion object {
        val Original = AspectRatio(-1f)
    }
}
