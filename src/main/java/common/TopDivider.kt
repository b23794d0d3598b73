/*
 * Wraps Material3's HorizontalDivider at 1dp thickness in the theme's divider colour; the caller's
 * modifier comes first and fillMaxWidth is chained onto it.
 */
package common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrobex.android.LocalAppColors

/** The thin full-width line under a screen's toolbar. */
@Composable
fun TopDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier.fillMaxWidth(),
        thickness = 1.dp,
        color = LocalAppColors.current.divider
    )
}
