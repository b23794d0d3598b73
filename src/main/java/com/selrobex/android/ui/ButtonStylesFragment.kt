/*
 * Renders a scrollable showcase of two sample text styles followed by a column of icon buttons.
 * The buttons vary in size, style, size dimension, icon and container colour. Every button has an
 * empty click handler, so the page is for looking at, not for interaction. renderContent builds
 * the whole page inside one Column.
 */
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
import androidx.compose.material3.windowsizeclass.WindowSizeClass

/**
 * Passes FragmentInfo.composeTestingPage to the base fragment's constructor and supplies the page
 * body through renderContent.
 */
class ButtonStylesFragment : AbstractComposeFragment2(FragmentInfo.composeTestingPage) {

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, usesWideLayout: Boolean) {
        // Modifier order matters here: the start padding comes before verticalScroll, so it insets
        // the scrolling viewport itself. The bottom padding comes after verticalScroll, so it is
        // added inside the scrolled content and leaves 100 dp of empty space that can be scrolled
        // past the last button. rememberScrollState keeps the scroll position across
        // recompositions.
        Column(
            Modifier
                .padding(start = 24.dp)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 100.dp),
        ) {
            // The two text samples show the strong title and strong body styles before any button.
            styledText(
                text = "My Google Font",
                style = getStrongTitleStyle(),
            )
            styledText(
                text = "My Google Font Bold",
                style = getStrongBodyStyle(),
            )

            // The first five buttons leave sizeDimension at IconButton's default and step through
            // the four sizes and four styles. All of them use buttonIcon except the filled one.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Tonal,
                iconRes = DrawableIds.buttonIcon,
                onClick = {},
            )
            // Each button is followed by a fixed 16 dp gap, because Column adds no spacing between
            // its children by default.
            Spacer(Modifier.height(16.dp))

            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.SmallButtonSize,
                style = IconButtonStyle.Standard,
                iconRes = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))

            // The filled style gets its own icon resource, filledButtonIcon, unlike the other
            // default-dimension buttons.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.SmallButtonSize,
                style = IconButtonStyle.Filled,
                iconRes = DrawableIds.filledButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.MediumButtonSize,
                style = IconButtonStyle.Tonal,
                iconRes = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                iconRes = DrawableIds.buttonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            // From here on every button sets sizeDimension explicitly, either Wide or Narrow, and
            // uses dimensionButtonIcon.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Standard,
                sizeDimension = SizeDimension.Wide,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Standard,
                sizeDimension = SizeDimension.Wide,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            // Narrow first appears at the extra-small size with the outlined style; the large
            // tonal and large outlined variants follow below.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.ExtraSmallButtonSize,
                style = IconButtonStyle.Outlined,
                sizeDimension = SizeDimension.Narrow,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Tonal,
                sizeDimension = SizeDimension.Narrow,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                sizeDimension = SizeDimension.Narrow,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            // This is the only Wide button at the large size, and it is shown with the filled
            // style.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Filled,
                sizeDimension = SizeDimension.Wide,
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},

            )
            Spacer(Modifier.height(16.dp))
            // The colours are read from LocalAppColors.current, so they follow whichever palette
            // is provided higher in the composition. Two custom colours are passed here,
            // including the content colour.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Outlined,
                sizeDimension = SizeDimension.Narrow,
                containerColor = LocalAppColors.current.accentColor(),
                contentColor = LocalAppColors.current.accentColor(),
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            Spacer(Modifier.height(16.dp))
            // Unlike the button above, contentColor is omitted, so the content colour falls
            // back to IconButton's default.
            IconButton(
                modifier = Modifier,
                buttonSize = ButtonSize.LargeButtonSize,
                style = IconButtonStyle.Filled,
                sizeDimension = SizeDimension.Narrow,
                containerColor = LocalAppColors.current.accentColor(),
                iconRes = DrawableIds.dimensionButtonIcon,
                onClick = {},
            )
            // The trailing spacer sits inside the scrolled content, so it adds to the 100 dp
            // bottom padding after the last button.
            Spacer(Modifier.height(16.dp))
        }
    }

}
