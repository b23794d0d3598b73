/*
 * Draws one grouped account row. The row's position decides which corners of its clipped
 * background are rounded, and a weighted text column takes whatever width the optional value and
 * trailing content leave. Optional parts that are null are left out together with their spacers,
 * so a row with only a title has no gap at its end.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One row of the account screen: a title with an optional subtitle, an optional value at the end
 * and optional trailing content (an arrow), on a background whose corners follow [position].
 */
@Composable
fun AccountRow(
    modifier: Modifier = Modifier,
    position: AccountRowPosition,
    backgroundColor: Color,
    titleColor: Color,
    title: String,
    subtitle: String? = null,
    subtitleColor: Color = titleColor,
    value: String? = null,
    valueColor: Color = titleColor,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    val radius = 12.dp
    // Top rounds only the upper corners and Bottom only the lower ones, while Middle stays square.
    // A Top row, any Middle rows and a Bottom row stacked together therefore read as one card with
    // 12dp corners.
    val shape = when (position) {
        AccountRowPosition.Top -> RoundedCornerShape(topStart = radius, topEnd = radius)
        AccountRowPosition.Middle -> RoundedCornerShape(0.dp)
        AccountRowPosition.Bottom -> RoundedCornerShape(bottomStart = radius, bottomEnd = radius)
        AccountRowPosition.Single -> RoundedCornerShape(radius)
    }
    // Clip comes before background, so the colour is cut to the shape; padding comes after both,
    // so the 16dp inset sits inside the coloured area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = titleColor)
            if (subtitle != null) {
                Text(text = subtitle, color = subtitleColor)
            }
        }
        if (value != null) {
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = value, color = valueColor)
        }
        if (trailingContent != null) {
            Spacer(modifier = Modifier.width(8.dp))
            trailingContent()
        }
    }
}
