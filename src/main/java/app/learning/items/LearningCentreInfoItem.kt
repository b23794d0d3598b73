/*
 * Holds an info card's drawable resource ID, title and body text.
 */
package app.learning.items

import androidx.annotation.DrawableRes

data class LearningCentreInfoItem(
    @DrawableRes val iconResource: Int,
    val title: String,
    val body: String
)
