/*
 * Renders the screen for choosing where activity data comes from, as a stateless Compose function
 * fed by the view model's ViewState. It reports every user action upward through onEvent as a
 * ScreenEvent and keeps no selection state of its own. The top bar holds a back button, the title
 * and an action button whose label and colors follow state.isActionActive(). The scrolling body
 * lists one radio row per source, built by drawSourceOption, then two link texts. When
 * state.hasError() is true, showTrackerError fills the bottom bar with a retry snackbar.
 */
package exercise.devices

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.headerTextStyle
import com.selrobex.android.labelTextStyle
import com.selrobex.android.linkTextStyle
import com.selrobex.android.R.color as CoreColors
import com.selrobex.android.R.drawable as CoreDrawables
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.view_model.AppsAndDevicesFragmentViewModel
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

/**
 * Draws the screen purely from state, so what is selected or shown changes only when the caller
 * passes a new ViewState after handling an event. The caller's modifier is applied to the
 * scrolling content column, not to the Scaffold.
 */
@Composable
fun AppsAndDevicesScreen(
    modifier: Modifier = Modifier,
    state: AppsAndDevicesFragmentViewModel.ViewState,
    onEvent: (ScreenEvent) -> Unit,
) {
    // Remembered so the scroll position survives recomposition, for example when a new state
    // arrives after a source is tapped.
    val scrollState = rememberScrollState()
    // Colors are read once from the composition local and reused for backgrounds, text and the
    // selected radio color below.
    val colors = LocalAppColors.current
    val backgroundColor = colors.backgroundColor()

    // The Scaffold gets its own Modifier with status bar insets, so the top bar starts below the
    // status bar no matter what modifier the caller passes.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding(),
        containerColor = backgroundColor,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(CoreColors.topBarBackground))
                    .padding(
                        start = AppDimens.horizontalPadding(),
                        top = AppDimens.verticalPadding(),
                        end = AppDimens.horizontalPadding(),
                        bottom = AppDimens.verticalPadding()
                    ),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.mediumPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Always enabled, and it only emits ScreenEvent.Back.
                IconButton(
                    style = IconButtonStyle.Tonal,
                    buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
                    containerColor = LocalAppColors.current.secondaryBackgroundColor(),
                    contentColor = LocalAppColors.current.iconTintColor(),
                    onClick = {
                        onEvent(ScreenEvent.Back)
                    },
                    enabled = true,
                    iconRes = CoreDrawables.backIcon,
                )
                // Weight 1f gives the title all width left after the two buttons; with one line
                // and ellipsis, a long title is cut off instead of pushing the buttons out of the
                // row.
                AppText(
                    text = stringResource(StringIds.appsAndDevicesTitle),
                    modifier = Modifier.weight(1f),
                    color = colors.primaryTextColor(),
                    style = headerTextStyle(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The label, text color, container color and selected flag all come from
                // state.isActionActive(). When it is true the button uses the primary colors and
                // the active label; otherwise it uses the secondary colors and the inactive label.
                // A click emits Save in both cases.
                renderButton(
                    buttonSize = ButtonSize2.SmallButtonSize(),
                    text = stringResource(
                        if (state.isActionActive()) {
                            StringIds.actionActiveLabel
                        } else {
                            StringIds.actionInactiveLabel
                        }
                    ),
                    textColor = if (state.isActionActive()) colors.onPrimaryColor() else colors.primaryTextColor(),
                    containerColor = if (state.isActionActive()) colors.primaryColor() else colors.secondaryColor(),
                    selected = state.isActionActive(),
                    onClick = {
                        onEvent(ScreenEvent.Save)
                    }
                )
            }
        },
        // Use snackbar for error handling
        bottomBar = {
            if (state.hasError()) {
                // Rendered straight into the bottom bar rather than through a snackbar host, so it
                // stays visible for as long as hasError() is true. The text names state.source(),
                // the selected source, turned into text with the current Context.
                showTrackerError(
                    trackerName = state.source().toCustomString(LocalContext.current),
                    onTryAgainClicked = {
                        onEvent(ScreenEvent.TrySyncingAgain)
                    }
                )
            }
        }
    )
    { contentPadding ->
        Column(
            modifier = modifier
                .background(backgroundColor)
                .verticalScroll(scrollState)
                .padding(contentPadding)
                .padding(horizontal = AppDimens.horizontalPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Section heading. Its start, end and vertical padding match the info block below, so
            // both line up.
            AppText(
                text = stringResource(StringIds.sourceSectionTitle),
                modifier = Modifier.padding(
                    start = AppDimens.largePadding(),
                    top = AppDimens.verticalPadding(),
                    end = AppDimens.mediumPadding(),
                    bottom = AppDimens.verticalPadding()
                ),
                color = colors.primaryColor(),
                style = bodyTextStyle().copy(TextStyle(fontWeight = FontWeight.SemiBold))
            )

            // Built-in source row. Like every row below, it is selected only when state.source()
            // equals its ActivitySource, and a tap just emits SourceSelected; the radio changes
            // only after new state comes back.
            drawSourceOption(
                drawableRes = DrawableIds.builtInSourceIcon,
                title = stringResource(StringIds.builtInSourceTitle),
                selected = state.source() == ActivitySource.Selrobex,
                onClick = {
                    onEvent(ScreenEvent.SourceSelected(ActivitySource.Selrobex))
                },
                modifier = Modifier.fillMaxWidth()
            )

            // Spacers with itemSpacing separate each pair of source rows.
            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )

            // Info block with the same padding as the section heading, so its text lines up with
            // the heading rather than with the rows' icons.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.largePadding(),
                        top = AppDimens.verticalPadding(),
                        end = AppDimens.mediumPadding(),
                        bottom = AppDimens.verticalPadding()
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppText(
                    text = stringResource(StringIds.infoTitle),
                    color = colors.primaryColor(),
                    style = bodyTextStyle().copy(TextStyle(fontWeight = FontWeight.SemiBold))
                )
                // The description keeps the heading's semibold style but uses the disabled color,
                // which sets it apart from the heading.
                AppText(
                    text = stringResource(StringIds.infoDescription),
                    color = colors.disabledColor(),
                    style = bodyTextStyle().copy(TextStyle(fontWeight = FontWeight.SemiBold))
                )
            }

            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )
            // This row is drawn only when state.connectedSource() equals this value, and it is
            // always disabled. Any other connected source leaves it out entirely.
            if (state.connectedSource() == ActivitySource.Fitbit) {

                // enabled = false turns off the row's clickable, so its onClick is never called.
                // The row is dimmed and shows an extra subtitle, and its test tag lets UI tests
                // find it.
                drawSourceOption(
                    drawableRes = DrawableIds.fitbitIcon,
                    title = stringResource(StringIds.fitbitSourceTitle),
                    selected = state.source() == ActivitySource.Fitbit,
                    onClick = {
                        onEvent(ScreenEvent.SourceSelected(ActivitySource.Fitbit))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .withTestTag("apps_devices_item_fitbit_disabled"),
                    enabled = false,
                    subtitle = stringResource(StringIds.fitbitDisabledSubtitle)
                )
                // This spacer sits inside the if, so the gap goes away with the row and no double
                // gap is left.
                Spacer(
                    modifier = Modifier.height(
                        AppDimens.itemSpacing()
                    )
                )
            }

            // Tagged for UI tests. Unlike the disabled row above, this one is enabled and can be
            // selected.
            drawSourceOption(
                drawableRes = DrawableIds.googleHealthIcon,
                title = stringResource(StringIds.googleHealthSourceTitle),
                selected = state.source() == ActivitySource.GoogleHealth,
                onClick = {
                    onEvent(ScreenEvent.SourceSelected(ActivitySource.GoogleHealth))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .withTestTag("apps_devices_item_google_health")
            )

            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )

            drawSourceOption(
                drawableRes = DrawableIds.garminIcon,
                title = stringResource(StringIds.garminSourceTitle),
                selected = state.source() == ActivitySource.Garmin,
                onClick = {
                    onEvent(ScreenEvent.SourceSelected(ActivitySource.Garmin))
                },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )

            drawSourceOption(
                drawableRes = DrawableIds.googleFitIcon,
                title = stringResource(StringIds.googleFitSourceTitle),
                selected = state.source() == ActivitySource.GoogleFit,
                onClick = {
                    onEvent(ScreenEvent.SourceSelected(ActivitySource.GoogleFit))
                },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )

            drawSourceOption(
                drawableRes = DrawableIds.healthConnectIcon,
                title = stringResource(StringIds.healthConnectSourceTitle),
                selected = state.source() == ActivitySource.GoogleHealthConnect,
                onClick = {
                    onEvent((ScreenEvent.SourceSelected(ActivitySource.GoogleHealthConnect)))
                },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(
                modifier = Modifier.height(
                    AppDimens.itemSpacing()
                )
            )

            drawSourceOption(
                drawableRes = DrawableIds.samsungHealthIcon,
                title = stringResource(StringIds.samsungHealthSourceTitle),
                selected = state.source() == ActivitySource.SamsungHealth,
                onClick = {
                    onEvent((ScreenEvent.SourceSelected(ActivitySource.SamsungHealth)))
                },
                modifier = Modifier.fillMaxWidth()
            )

            // This gap before the links uses sectionSpacing instead of the itemSpacing used
            // between rows.
            Spacer(
                modifier = Modifier.height(
                    AppDimens.sectionSpacing()
                )
            )

            // Links row, centered horizontally with medium side padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = AppDimens.mediumPadding()
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Plain clickable text styled as an underlined link; a tap emits ManageDevices and
                // nothing else.
                AppText(
                    text = stringResource(StringIds.manageDevicesLink),
                    modifier = Modifier.clickable {
                        onEvent(ScreenEvent.ManageDevices)
                    },
                    color = colors.primaryColor(),
                    style = linkTextStyle().copy(TextStyle(textDecoration = TextDecoration.Underline))
                )

                // A horizontal gap of sectionSpacing separates the two links.
                Spacer(
                    modifier = Modifier.width(
                        AppDimens.sectionSpacing()
                    )
                )

                // Same style as the link above; a tap emits ManageApps.
                AppText(
                    text = stringResource(StringIds.manageAppsLink),
                    modifier = Modifier.clickable {
                        onEvent(ScreenEvent.ManageApps)
                    },
                    color = colors.primaryColor(),
                    style = linkTextStyle().copy(TextStyle(textDecoration = TextDecoration.Underline))
                )
            }
        }
    }
}

/**
 * Draws one source row: icon, title, optional subtitle, and a radio button at the end. The whole
 * row is the touch target, and the radio only shows the selected flag passed in. With enabled
 * false, the click is switched off, text uses the disabled text color, and the icon and radio are
 * drawn at 0.38 alpha instead of 1.
 */
@Composable
private fun drawSourceOption(
    @DrawableRes drawableRes: Int,
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    subtitle: String? = null
) {
    val colors = LocalAppColors.current
    // One color is picked here and shared by title and subtitle, so both dim together when the row
    // is disabled.
    val textColor = if (enabled) {
        colors.primaryTextColor()
    } else {
        colors.disabledTextColor()
    }

    // clickable comes before padding, so the padded area also counts as part of the touch target
    // and shows the press ripple.
    Row(
        modifier = modifier
            .clickable(
                enabled = enabled,
                onClick = onClick
            )
            .padding(
                horizontal = AppDimens.mediumPadding(),
                vertical = AppDimens.verticalPadding()
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null content description and is treated as decorative, since the title
        // text beside it names the source.
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = null,
            modifier = Modifier
                .size(AppDimens.iconSize())
                .alpha(if (enabled) 1f else 0.38f)
        )

        // Weight 1f lets the text column take the width left over, which pushes the radio button
        // to the end of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = AppDimens.horizontalPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppText(
                text = title,
                color = textColor,
                style = labelTextStyle()
            )
            // The subtitle is drawn only when one is passed; a null subtitle leaves just the
            // title. Only the disabled row in this file passes one.
            if (subtitle != null) {
                AppText(
                    text = subtitle,
                    modifier = Modifier.padding(
                        top = AppDimens.smallPadding()
                    ),
                    color = textColor,
                    style = bodyTextStyle()
                )
            }
        }

        // onClick = null makes the radio button passive, so taps are handled only by the row's
        // clickable, which also respects enabled.
        RadioButton(
            selected = selected,
            onClick = null,
            modifier = Modifier.alpha(
                if (enabled) 1f else 0.38f
            ),
            colors = RadioButtonDefaults.colors(
                selectedColor = if (enabled) {
                    colors.primaryColor()
                } else {
                    colors.disabledColor()
                }
            )
        )
    }
}

/**
 * Shows a snackbar that puts trackerName into the error message and offers one retry action, which
 * calls onTryAgainClicked. It never dismisses itself; the caller decides when it appears by
 * choosing whether to compose it.
 */
@Composable
fun showTrackerError(
    trackerName: String,
    modifier: Modifier = Modifier,
    onTryAgainClicked: () -> Unit,
) {
    // trackerName is passed as the format argument of the message string resource.
    val message = stringResource(StringIds.trackerErrorMessage, trackerName)
    // Kotlin's uppercase() uses the root locale, so the action label is capitalized the same way
    // on every device language.
    val action = stringResource(StringIds.tryAgainLabel).uppercase()

    // actionOnNewLine puts the retry button below the message instead of beside it. With
    // dismissAction null there is no close icon.
    Snackbar(
        modifier = modifier,
        action = {
            TextButton(
                onClick = onTryAgainClicked
            ) {
                Text(
                    text = action,
                    color = LocalAppColors.current.errorTextColor()
                )
            }
        },
        dismissAction = null,
        actionOnNewLine = true
    ) {
        // The message is limited to five lines, and any longer text is cut off. It uses the same
        // error text color as the action label.
        Text(
            text = message,
            color = LocalAppColors.current.errorTextColor(),
            maxLines = 5
        )
    }
}
