/*
 * Draws one settings row as a Compose Row whose rounded corners come from the caller's position in
 * the group. Clipping comes before the background and padding, so the colour fills the rounded
 * shape and the content sits 16 dp inside it. The title column takes the width left over by the
 * leading and trailing slots.
 */
package rows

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
 * One row of the settings screen: optional leading content, a title with an optional subtitle and
 * optional trailing content (an icon or a switch), on a background whose corners follow [position].
 */
@Composable
fun SettingsRow(
    modifier: Modifier = Modifier,
    position: RowPosition,
    backgroundColor: Color,
    titleColor: Color,
    title: String,
    subtitle: String? = null,
    subtitleColor: Color = titleColor,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    val radius = 12.dp
    // Example: First rounds only the two top corners by 12 dp, Middle none, Last the two bottom
    // ones and Single all four.
    val shape = when (position) {
        RowPosition.First -> RoundedCornerShape(topStart = radius, topEnd = radius)
        RowPosition.Middle -> RoundedCornerShape(0.dp)
        RowPosition.Last -> RoundedCornerShape(bottomStart = radius, bottomEnd = radius)
        RowPosition.Single -> RoundedCornerShape(radius)
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingContent != null) {
            leadingContent()
        }
        // weight(1f) lets a long title wrap within the leftover width instead of pushing the
        // trailing content out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = titleColor)
            // An empty subtitle takes no line.
            if (!subtitle.isNullOrEmpty()) {
                Text(text = subtitle, color = subtitleColor)
            }
        }
        if (trailingContent != null) {
            // The 8 dp gap is added only with trailing content, so a row without it keeps its full
            // text width.
            Spacer(modifier = Modifier.width(8.dp))
            trailingContent()
        }
    }
}
