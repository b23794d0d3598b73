package com.selrobex.android.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getStrongBodyStyle
import com.selrobex.android.getStrongTitleStyle
import com.selrobex.android.styledText
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.SizeDimension
import x0.WindowSizeClass

/**
 * Lays out IconButton variants in one scrolling column. Every onClick is empty, so the screen only
 * shows how each size, style and width combination renders.
 */
class ButtonStylesFragment : AbstractComposeFragment2(FragmentInfo.CreateAccount) {

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, usesWideLayout: Boolean) {
        // Modifier order matters here. The start padding sits outside verticalScroll, so it stays
        // fixed. The bottom padding comes after verticalScroll, so it adds 100dp to the scrolled
        // content instead of shrinking the viewport, and the last button can scroll clear of the
        // bottom edge.
        Column(
            Modifier
                .padding(start = 24.dp)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 100.dp),
        ) {
            // Both lines use literal text rather than string resources, one in the strong title
            // style and one in the strong body style.
            styledText(
                text = "My Google Font",
                style = getStrongTitleStyle(),
            )
            styledText(
                text = "My Google Font Bold",
                style = getStrongBodyStyle(),
            )

            // Column adds no spacing of its own. The 16dp Spacer after each button is the only
            // gap, and removing one makes its neighbours touch.
            IconButton(
                modifier = Modifier,
                size = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Tonal,
                includesTrailingIcon = true,
                icon = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))

            IconButton(
                modifier = Modifier,
                size = ButtonSize.SmallButtonSize,
                style = IconButtonStyle.Standard,
                includesTrailingIcon = true,
                icon = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))

            // The Filled style is paired with filledButtonIcon, while the other styles above use
            // buttonIcon.
            IconButton(
                modifier = Modifier,
                size = ButtonSize.SmallButtonSize,
                style = IconButtonStyle.Filled,
                includesTrailingIcon = true,
                icon = DrawableIds.filledButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.MediumButtonSize,
                style = IconButtonStyle.Tonal,
                includesTrailingIcon = true,
                icon = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                includesTrailingIcon = true,
                icon = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            // From here on each button passes an explicit width, and every one of them uses
            // dimensionButtonIcon. The buttons above leave width at IconButton's default.
            IconButton(
                modifier = Modifier,
                size = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Standard,
                width = SizeDimension.Wide,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Standard,
                width = SizeDimension.Wide,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Outlined,
                width = SizeDimension.Narrow,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Tonal,
                width = SizeDimension.Narrow,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                width = SizeDimension.Narrow,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Filled,
                width = SizeDimension.Wide,
                includesTrailingIcon = true,
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            // The colours are read from LocalAppColors.current, so they follow whichever palette
            // is provided higher in the composition. Three custom colours are passed here,
            // including the content colour.
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                width = SizeDimension.Narrow,
                includesTrailingIcon = true,
                customContainerColor = LocalAppColors.current.accentColor(),
                customDisabledContainerColor = LocalAppColors.current.disabledColor(),
                customContentColor = LocalAppColors.current.accentColor(),
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            // Unlike the button above, customContentColor is omitted, so the content colour falls
            // back to IconButton's default.
            IconButton(
                modifier = Modifier,
                size = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Filled,
                width = SizeDimension.Narrow,
                includesTrailingIcon = true,
                customContainerColor = LocalAppColors.current.accentColor(),
                customDisabledContainerColor = LocalAppColors.current.disabledColor(),
                icon = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            // This adds 16dp after the last button, on top of the 100dp bottom padding.
            Spacer(Modifier.height(16.dp))
        }
    }

}
