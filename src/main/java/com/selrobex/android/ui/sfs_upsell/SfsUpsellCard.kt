/*
 * Draws a tappable full-width upsell row with an icon, a headline and a subtext over a rounded,
 * bordered gradient background. It emits nothing when hidden. The gradient follows the system dark
 * theme. The other colors and all sizes come from LocalAppColors and AppDimens, and any tap on the
 * card goes to onClick.
 */
package com.selrobex.android.ui.sfs_upsell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.textStyleMedium
import com.selrobex.android.textStyleRegular
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Inline SFS upsell card.
 * Renders nothing when [hidden] is `true`.
 */
@Composable
fun SfsUpsellCard(
    hidden: Boolean,
    onClick: () -> Unit
) {
    // Returning early emits no layout, so a hidden card takes up no space and adds no top padding.
    if (hidden) return

    val colors = LocalAppColors.current
    val cardShape = RoundedCornerShape(AppDimens.cornerMedium)
     // This checks the system dark setting, not an app-level theme flag, so the gradient can
     // differ from LocalAppColors if the two disagree.
     val backgroundGradient = if (isSystemInDarkTheme()) {
        // The first stop is at 0.25, so the leftmost quarter of the card is a solid first color
        // before blending through the middle stop to the last.
        Brush.horizontalGradient(
            0.25f to Color(0xFF50545E),
            0.5f to Color(0xFF424753),
            1f to Color(0xFF363B47)
        )

    } else {
        // Without explicit stops, the two colors spread evenly from the left edge to the right
        // edge.
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFFFFBEB),
                Color(0xFFFEE9A9)
            )
        )
    }

    // Keying on onClick keeps the same click lambda across recompositions until a different
    // onClick is passed, and then a new wrapper is built.
    val onCardClickAction = remember(onClick) {
        {
            onClick()
        }
    }
    // Card with gradient, border, rounded corners
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingLarge)
            .padding(top = AppDimens.spacingSmall)
            .height(AppDimens.cardHeight)
            .clip(cardShape)
            .background(
                brush = backgroundGradient,
                shape = cardShape
            )
            .border(
                width = AppDimens.strokeWidth,
                color = colors.outline,
                shape = cardShape
            )
            .clickable(onClick = onCardClickAction)
            .padding(horizontal = AppDimens.spacingMedium),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative (null contentDescription), tinted with the theme's icon color,
        // and sized by the spacingLarge dimension.
        Image(
            imageVector = ImageVector.vectorResource(id = DrawableIds.ic_upsell),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.spacingLarge),
            colorFilter = ColorFilter.tint(colors.iconTint)
        )

        // weight(1f) gives the headline all the width left after the icon and subtext, which
        // pushes the subtext to the trailing edge.
        FsText(
            text = stringResource(StringIds.sfs_upsell_card_headline),
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = textStyleMedium
        )

        // The subtext has no weight, so it keeps its measured width.
        StyledText(
            text = stringResource(StringIds.sfs_upsell_card_subtext),
            fsStyle = textStyleRegular
        )
    }

}
