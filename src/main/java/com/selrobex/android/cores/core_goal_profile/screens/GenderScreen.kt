/*
 * Renders a screen where the user picks female or male from a single-choice list, with an
 * underlined link that opens an explanatory bottom sheet and a gray info callout below it.
 * GenderScreen reads the current choice from GenderState to mark the checked row and reports taps
 * upward through onUiEvent as SexSelected; it never changes the gender itself. Whether the sheet
 * is shown is a saveable flag owned by GenderScreen: the link sets it, and the sheet's onDismiss
 * callback clears it, so the sheet holds no visibility state of its own.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.bodySmallEmphasisStyle
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionMode
import events.UiEvent
import kotlinx.coroutines.launch
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.string as Strings

/**
 * Shows a modal sheet with a title, a description and a confirm button; it closes only by calling
 * onDismiss, leaving the caller to stop composing it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GenderInfoBottomSheet(onDismiss: () -> Unit) {
    // skipPartiallyExpanded opens the sheet straight to full height instead of stopping half way,
    // so hide() always animates down from the expanded state.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scope belongs to this composition and runs the suspending hide() from the click handler;
    // leaving composition cancels it.
    val coroutineScope = rememberCoroutineScope()

    // onDismissRequest fires when the user swipes the sheet down or taps outside it, and goes to
    // the same callback as the button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = LocalAppColors.current.sheetBackground,
    ) {
        // The bottom padding is a fixed 50dp rather than the sheet padding resource, leaving extra
        // room beneath the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = dimensionResource(Dimens.sheetPadding),
                    top = dimensionResource(Dimens.sheetPadding),
                    end = dimensionResource(Dimens.sheetPadding),
                    bottom = 50.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(Dimens.sheetPadding)),
        ) {
            // Title
            styledText(
                text = stringResource(Strings.genderInfoTitle),
                style = headlineSmallBoldStyle,
            )

            // Description
            styledText(
                text = stringResource(Strings.genderInfoDescription),
                style = bodyMediumStyle,
                color = LocalAppColors.current.secondaryText,
            )

            // Confirm button
            renderButton(
                text = stringResource(Strings.confirmButton),
                modifier = Modifier.fillMaxWidth(),
                type = ComposeButtonType.ComposeButtonTypeFilled,
                textColor = LocalAppColors.current.buttonText,
                onClick = {
                    // From API 33 the sheet is hidden before it is dismissed
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // invokeOnCompletion runs once the hide job ends, whether it finished or
                        // was cancelled, so onDismiss is still called if the animation is
                        // interrupted.
                        coroutineScope.launch {
                            sheetState.hide()
                        }.invokeOnCompletion {
                            // Clearing the parent flag only after hide() lets the slide-out
                            // animation play before the sheet leaves composition.
                            onDismiss()
                        }
                    } else {
                        // Here the flag is cleared at once, and the sheet is removed without first
                        // animating its hide.
                        onDismiss()
                    }
                }
            )
        }
    }
}

/**
 * isLarge only switches the headline style, and title falls back to the screen title resource when
 * the caller passes none.
 */
@Composable
fun GenderScreen(
    state: GenderState,
    isLarge: Boolean = false,
    title: String = stringResource(Strings.genderScreenTitle),
    onUiEvent: (UiEvent) -> Unit,
) {
    // rememberSaveable keeps the sheet open across configuration changes such as rotation, where
    // plain remember would reset it to false.
    var showInfoSheet by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth),
    ) {
        // Title
        styledText(
            text = title,
            style = if (isLarge) headlineMediumStyle else headlineSmallBoldStyle,
        )

        // The sheet is composed inside this Box next to the scrolling column; ModalBottomSheet
        // draws over the screen, so it takes no space in this layout.
        Box(modifier = Modifier.fillMaxSize()) {
            // Padding is applied after verticalScroll, so it sits inside the scrolled content and
            // scrolls with it.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = AppDimens.contentVerticalPadding),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(Dimens.itemSpacing)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Selection List
                val genderOptions = listOf(
                    ListSelectorItemData(
                        itemIndex = 0,
                        titleText = stringResource(Strings.female),
                        isChecked = state.gender == Sex.Female.ordinal,
                        checkedLeadingIcon = Drawables.femaleIcon,
                        checkedIcon = Drawables.selectionIcon,
                        selectionComponentType = SelectionComponentType.ICON,
                    ),
                    ListSelectorItemData(
                        itemIndex = 1,
                        titleText = stringResource(Strings.male),
                        isChecked = state.gender == Sex.Male.ordinal,
                        checkedLeadingIcon = Drawables.maleIcon,
                        checkedIcon = Drawables.selectionIcon,
                        selectionComponentType = SelectionComponentType.ICON,
                    )
                )

                // Rows are listed female then male with itemIndex 0 and 1, and a row shows as
                // checked when state.gender equals that Sex value's ordinal.
                ListSelector(
                    items = genderOptions,
                    itemHeight = dimensionResource(Dimens.rowHeight),
                    mode = SelectionMode.SINGLE,
                    onSelectedIndexChange = { checkedIndices ->
                        checkedIndices.firstOrNull()?.let {
                            // Only the first checked index is sent; for example, tapping the male
                            // row yields [1] and SexSelected(1) is emitted, while an empty list
                            // sends nothing.
                            onUiEvent(UiEvent.SexSelected(it))
                        }
                    },
                    dividerHeight = dimensionResource(Dimens.itemSpacing),
                )

                // Info link, as high as a list row
                Box(
                    modifier = Modifier
                        .height(dimensionResource(Dimens.rowHeight)),
                ) {
                    // The underline comes from copying the nested text style, so the other style
                    // fields stay the same; clickable sits on the text alone, so only the text,
                    // not the whole row-height box, opens the sheet.
                    styledText(
                        text = stringResource(Strings.genderInfoLink),
                        style = bodySmallEmphasisStyle.copy(textStyle = bodySmallEmphasisStyle.textStyle.copy(textDecoration = TextDecoration.Underline)),
                        color = LocalAppColors.current.link,
                        modifier = Modifier.clickable { showInfoSheet = true },
                    )
                }

                // Info callout
                CalloutText(
                    title = "",
                    message = stringResource(Strings.genderCalloutMessage),
                    style = InlineCalloutsStyle.GrayThemeStyle,
                    icon = ImageVector.vectorResource(id = Drawables.infoIcon),
                )
            }

            // The sheet is composed only while the flag is true; its onDismiss clears the flag,
            // which removes it on the next recomposition.
            if (showInfoSheet) {
                GenderInfoBottomSheet(
                    onDismiss = { showInfoSheet = false }
                )
            }
        }
    }
}
