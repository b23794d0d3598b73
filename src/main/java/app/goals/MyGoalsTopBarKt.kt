/*
 * Draws the goals screen's top app bar, with a one-line title, a back icon button on the left and
 * a tappable save text on the right. Both callbacks come from the caller, so the bar holds no
 * navigation or saving logic of its own. Colors come from the current app color set and one color
 * resource, so the bar follows whatever theme wraps it.
 */
package app.goals

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton

@Composable
fun MyGoalsTopBar(
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
) {
    // Read once per composition and shared by the title, the icon button and the save text, so all
    // three change together when the app colors change.
    val appColors = LocalAppColors.current
    val containerColor = colorResource(id = ColorIds.top_bar_background)
    // The navigation icon and title slots get the same text color; the save text in the actions
    // slot sets its own color explicitly instead of relying on these defaults.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = containerColor,
        navigationIconContentColor = appColors.textColor(),
        titleContentColor = appColors.textColor(),
    )
    // The title is cut to a single line with an ellipsis, so a long translated string cannot push
    // into the back button or the save action.
    CenterAlignedTopAppBar(
        title = {
            styledText(
                text = stringResource(id = StringIds.my_goals_title),
                style = bodyLargeStyle,
                color = appColors.textColor(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackClick,
                iconRes = DrawableIds.ic_back,
                buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
                contentColor = appColors.iconColor(),
                containerColor = appColors.buttonBackground(),
                style = IconButtonStyle.Tonal,
            )
        },
        // Insets are given in pixels
        windowInsets = WindowInsets(left = 12, top = 8, right = 8, bottom = 12),
        actions = {
            styledText(
                text = stringResource(id = StringIds.save),
                style = bodyMediumStyle,
                color = appColors.textColor(),
                modifier = Modifier
                    .clickable(onClick = onSaveClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
        },
        colors = colors,
    )
}
