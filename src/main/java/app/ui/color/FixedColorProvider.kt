/*
 * Glance ColorProvider that returns the same Color for every context. Equality and hash code
 * depend only on that color, so two providers holding equal colors compare equal and behave as one
 * key in hashed collections.
 */
package app.ui.color

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.unit.ColorProvider

internal class FixedColorProvider(val color: Color) : ColorProvider {
    override fun getColor(context: Context): Color {
        return color
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FixedColorProvider) return false

        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        return color.hashCode()
    }

    override fun toString(): String {
        return "FixedColorProvider(color=$color)"
    }
}
