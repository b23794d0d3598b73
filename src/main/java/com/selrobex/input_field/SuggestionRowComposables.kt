/*
 * Draws one suggestion row: a tinted leading icon, the text in up to two lines with an ellipsis,
 * and a trailing arrow button, with a divider underneath. Tapping the row and tapping the arrow
 * both pass the same text back, each through its own callback, so callers can react to them
 * differently.
 */
package com.selrobex.input_field

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.android.R.drawable as DrawableIds

@Composable
internal fun SuggestionRow(
    text: String,
    @Suppress("UNUSED_PARAMETER") customSearchType: CustomSuggestionText.CustomSuggestionType,
    onRightmostArrowClicked: (String) -> Unit,
    onRowClicked: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Column stacks the row above its divider, so both share the caller's modifier.
    Column(modifier = modifier) {
        // Background and clickable come before height and padding, so the color and ripple fill
        // the whole row, padding included.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.surface())
                .clickable(
                    indication = ripple(bounded = true, color = LocalAppColors.current.ripple()),
                    interactionSource = remember { MutableInteractionSource() },
                ) { onRowClicked(text) }
                .height(AppDimens.rowHeight())
                .padding(horizontal = AppDimens.horizontalPadding(), vertical = AppDimens.verticalPadding()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(DrawableIds.leadingIcon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(LocalAppColors.current.iconTint()),
            )

            Spacer(Modifier.size(AppDimens.spacing()))

            // weight(1f) gives the text only the width left after the icon, spacers and button, so
            // long suggestions wrap to two lines and then ellipsize.
            AppText(
                text = text,
                modifier = Modifier.weight(1f),
                style = bodyTextStyle(),
                color = LocalAppColors.current.textPrimary(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            Spacer(Modifier.size(AppDimens.spacing()))

            // The arrow reports the same text as the row, but through onRightmostArrowClicked, and
            // the button consumes its own click rather than passing it to the row.
            IconButton(
                modifier = Modifier.fillMaxWidth(),
                style = IconButtonStyle.Standard,
                iconRes = DrawableIds.arrowIcon,
                buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
                contentColor = LocalAppColors.current.iconTint(),
                onClick = { onRightmostArrowClicked(text) },
                enabled = true,
            )
        }
        // The divider sits under each row, so stacked rows are separated without the caller adding
        // spacing.
        HorizontalDivider()
    }
}
