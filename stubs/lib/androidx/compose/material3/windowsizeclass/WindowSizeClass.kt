// Stand-in for material3-window-size-class (only an alpha that clashes with Compose 1.7 is served):
// the window's width class, computed from its width in dp (below 600 Compact, below 840 Medium, else
// Expanded).
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

enum class WindowWidthSizeClass {
    Compact,
    Medium,
    Expanded;

    internal companion object {
        fun fromWidthDp(widthDp: Int): WindowWidthSizeClass = when {
            widthDp < 600 -> Compact
            widthDp < 840 -> Medium
            else -> Expanded
        }
    }
}

class WindowSizeClass internal constructor(val widthSizeClass: WindowWidthSizeClass) {
    override fun equals(other: Any?) = other is WindowSizeClass && other.widthSizeClass == widthSizeClass

    override fun hashCode() = widthSizeClass.hashCode()

    override fun toString() = "WindowSizeClass($widthSizeClass)"
}

/** The size class of the activity's window; recomposes when the configuration (and so the width) changes. */
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    val widthDp = LocalConfiguration.current.screenWidthDp
    return WindowSizeClass(WindowWidthSizeClass.fromWidthDp(widthDp))
}
