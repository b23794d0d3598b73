package app.ui.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.bodySmallEmphasisStyle
import com.selrobex.android.styledText
import com.selrobex.android.subtitleStyle
import com.selrobex.android.R.dimen as DimenIds

/**
 * Creates a styled [Card].
 *
 * This composable function displays a card with customizable shape, colors, and optional content.
 *
 * @param modifier Modifier to be applied to the [Card].
 * @param cornerType The type of rounded corners to apply to the card's shape.
 * @param containerColor The container color of the card.
 * @param useSubtitleStyle A boolean indicating whether to apply a specific subtitle style to the title of the card.
 * @param titleColor The color of primary title.
 * @param titleText The primary text of the card.
 * @param subtitleText The smaller subtitle text of the card (optional).
 * @param subtitleColor The color of subtitle.
 * @param supportingText The supporting text of the card (optional).
 * @param supportingColor The color of supporting text.
 * @param leadingContent A composable function for the content to be displayed at the beginning of the card (optional).
 * @param trailingContent A composable function for the content to be displayed at the end of the card (optional).
 */
@Composable
fun titledCard(
    modifier: Modifier,
    cornerType: RoundedCornerShape,
    containerColor: Color,
    useSubtitleStyle: Boolean = false,
    titleColor: Color,
    titleText: String,
    subtitleText: String = "",
    subtitleColor: Color = Color.Unspecified,
    supportingText: String = "",
    supportingColor: Color = Color.Unspecified,
    leadingContent: @Composable () -> Unit = { },
    trailingContent: @Composable () -> Unit = { },
) {
    val cornerRadius = dimensionResource(DimenIds.cornerRadius)
    val shape = when (cornerType) {
        // The parameter's RoundedCornerShape type is not Compose's shape class, so Compose's class
        // has to be written out with its full package name here.
        RoundedCornerShape.TopRoundedCornerShape -> androidx.compose.foundation.shape.RoundedCornerShape(
            topStart = cornerRadius,
            topEnd = cornerRadius,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )

        RoundedCornerShape.BottomRoundedCornerShape -> androidx.compose.foundation.shape.RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = cornerRadius,
            bottomEnd = cornerRadius
        )

        // Any other cornerType value falls to the else branch and gets square corners (0.dp).
        RoundedCornerShape.AllRoundedCornerShape -> androidx.compose.foundation.shape.RoundedCornerShape(size = cornerRadius)
        else -> androidx.compose.foundation.shape.RoundedCornerShape(size = 0.dp)
    }
    val finalTitleStyle = if (useSubtitleStyle) subtitleStyle else bodyMediumStyle
    // fillMaxWidth is added after the caller's modifier, so a width the caller sets still bounds
    // the card, and the card fills that width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        )
    ) {
        // Only horizontal padding is set here; the vertical padding sits on the text column, so
        // the minimum height is measured around the whole row.
        Row(
            modifier = Modifier
                .defaultMinSize(minHeight = dimensionResource(id = DimenIds.minHeight))
                .padding(
                    start = dimensionResource(id = DimenIds.contentPadding),
                    end = dimensionResource(id = DimenIds.contentPadding)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leading content slot
            leadingContent()

            // Column for Primary and Supporting Text
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        top = dimensionResource(id = DimenIds.verticalPadding),
                        bottom = dimensionResource(id = DimenIds.verticalPadding)
                    ),
                verticalArrangement = Arrangement.Center, // Center text vertically within this column
                horizontalAlignment = Alignment.Start
            ) {
                // The title is always drawn, even when titleText is empty; only the subtitle and
                // supporting text are optional.
                styledText(
                    text = titleText,
                    color = titleColor,
                    style = finalTitleStyle
                )

                // An empty subtitle is treated as absent, so neither the text nor its top spacing
                // is added.
                if (subtitleText.isNotEmpty()) {
                    styledText(
                        modifier = Modifier.padding(top = dimensionResource(DimenIds.spacing)),
                        text = subtitleText,
                        color = subtitleColor,
                        style = bodySmallEmphasisStyle
                    )
                }
                // An empty supporting text is skipped the same way, so the card keeps no gap for
                // it.
                if (supportingText.isNotEmpty()) {
                    styledText(
                        modifier = Modifier.padding(top = dimensionResource(DimenIds.spacing)),
                        text = supportingText,
                        color = supportingColor,
                        style = bodyMediumStyle
                    )
                }
            }

            // The text column takes all remaining width through weight(1f), which keeps the
            // trailing content at the end edge.
            trailingContent()
        }
    }
}
