package app.learning.items

import androidx.annotation.DrawableRes

/**
 * Lint checks that iconResource is given a drawable resource ID.
 */
data class EvdaTecInfoItem(
    @DrawableRes val iconResource: Int,
    val title: String,
    val body: String
)
