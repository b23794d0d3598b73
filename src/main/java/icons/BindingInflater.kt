package icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * An icon slot of an input field's status: draws the icon, given the colour its caller picks.
 */
typealias BindingInflater = @Composable (Color) -> Unit
