/*
 * Draws two search-screen controls with Jetpack Compose: a full-width search button, and a food
 * item tile made of a button, a centered caption and an optional trailing slot or lock icon. The
 * public functions forward every argument unchanged to private drawing functions, so the public
 * defaults are the ones that take effect. Colors are read from LocalAppColors and sizes from
 * AppDimens. No state is kept, and each click goes straight to the caller's onClick.
 */
package com.selrobex.android.newfoodsearch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.emphasisStyle
import com.selrobex.android.styledText
import com.selrobex.android.subtitleStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.renderButton
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Public entry for the search button; when enabled is false the box stops reacting to clicks but
 * is still drawn.
 */
@Composable
fun searchButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    DrawSearchButton(
        modifier = modifier,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Public entry for a food tile; isTonal picks between an icon-only button and a button that also
 * shows title, so title is ignored when isTonal is true.
 */
@Composable
fun foodItem(
    modifier: Modifier = Modifier,
    isTonal: Boolean = true,
    onClick: () -> Unit,
    containerColor: Color,
    iconRes: Int,
    contentColor: Color = LocalAppColors.current.searchButtonText,
    title: String = "",
    subText: String,
    enabled: Boolean = true,
    isAccessible: Boolean,
    showPremiumIcon: Boolean = false,
    trailingContent: (@Composable () -> Unit)? = null
) {
    DrawFoodItem(
        modifier = modifier,
        isTonal = isTonal,
        onClick = onClick,
        containerColor = containerColor,
        iconRes = iconRes,
        contentColor = contentColor,
        title = title,
        subText = subText,
        enabled = enabled,
        isAccessible = isAccessible,
        showPremiumIcon = showPremiumIcon,
        trailingContent = trailingContent
    )

}

/**
 * Draws the rounded search button with its icon and a one-line label centered inside it.
 */
@Composable
private fun DrawSearchButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val colors = LocalAppColors.current

    // The clip comes before clickable so the press indication stays inside the rounded corners;
    // the background repeats the same shape so the fill is rounded too.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(AppDimens.searchButtonHeight)
            .clip(RoundedCornerShape(AppDimens.searchButtonCornerRadius))
            .clickable(
                enabled = enabled,
                onClick = onClick
            )
            .background(
                color = colors.searchButtonBackground,
                shape = RoundedCornerShape(AppDimens.searchButtonCornerRadius)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The row fills the box and centers its children, so the icon and label stay together in
        // the middle at any width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon and the label use the same searchButtonText color so they read as one
            // control.
            Icon(
                imageVector = ImageVector.vectorResource(DrawableIds.icSearch),
                contentDescription = "Search",
                modifier = Modifier.padding(AppDimens.searchIconPadding),
                tint = colors.searchButtonText
            )

            // The label is cut to one line with an ellipsis so a long translation cannot grow past
            // the fixed button height.
            styledText(
                text = stringResource(StringIds.searchButtonLabel),
                style = emphasisStyle,
                color = colors.searchButtonText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

}

/**
 * Stacks the button, the caption and the optional trailing element in one centered column.
 */
@Composable
private fun DrawFoodItem(
    modifier: Modifier,
    isTonal: Boolean,
    onClick: () -> Unit,
    containerColor: Color,
    iconRes: Int,
    contentColor: Color,
    title: String,
    subText: String,
    enabled: Boolean,
    isAccessible: Boolean,
    showPremiumIcon: Boolean,
    trailingContent: (@Composable () -> Unit)? = null
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tonal branch uses RoundedCornerShape(20), a percent of the button size, and passes
        // only iconRes, so no text is shown in it.
        if (isTonal) {
            IconButton(
                modifier = Modifier.fillMaxWidth(),
                style = IconButtonStyle.Tonal,
                buttonSize = ButtonSize.MediumWithLargeIconButtonSize,
                shape = RoundedCornerShape(20),
                onClick = onClick,
                enabled = enabled,
                fillWidth = true,
                containerColor = containerColor,
                contentColor = contentColor,
                iconRes = iconRes
            )
        } else {
            // The label text uses searchButtonText, not contentColor, which here only tints the
            // leading icon.
            renderButton(
                modifier = Modifier.fillMaxWidth(),
                type = ComposeButtonType.ComposeButtonTypeTonal,
                buttonSize = ButtonSize2.MediumButtonSize(),
                leadingIcon = iconRes,
                leadingIconTint = contentColor,
                text = title,
                textColor = colors.searchButtonText,
                textStyle = emphasisStyle,
                containerColor = containerColor,
                enabled = enabled,
                onClick = onClick
            )
        }

        Spacer(modifier = Modifier.height(AppDimens.foodItemSpacing))

        // The caption allows two lines before the ellipsis, and an empty subText still takes its
        // place between the two spacers.
        styledText(
            text = subText,
            style = subtitleStyle,
            color = colors.foodItemSubtitle,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // This spacer is always added, so the gap below the caption is kept even when nothing
        // follows it.
        Spacer(modifier = Modifier.height(AppDimens.foodItemSubtitleSpacing))
        // trailingContent wins over the lock icon: for example, with isAccessible false and
        // showPremiumIcon true, a non-null trailingContent still replaces the lock.
        if (trailingContent != null) {
            trailingContent()
        } else if (!isAccessible && showPremiumIcon) {
            // The lock is drawn only when the item is not accessible and showPremiumIcon is true;
            // an accessible item shows nothing here.
            Icon(
                painter = painterResource(DrawableIds.icPremiumLock),
                contentDescription = "Premium Icon lock",
                modifier = Modifier.size(AppDimens.premiumIconSize),
                tint = colors.premiumIcon
            )
        }
    }

}
