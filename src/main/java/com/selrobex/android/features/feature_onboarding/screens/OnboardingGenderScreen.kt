/*
 * Renders the onboarding step where the user picks one of two sexes: a title, a single-select
 * list, an underlined link that opens an explanatory bottom sheet, and a gray callout. The screen
 * holds no selection of its own; the caller passes state in, receives GenderSelected events, and
 * the checked row is worked out again from state.selectedGenderId on each recomposition. The only
 * local state is whether the info sheet is shown. The link sets that flag and the sheet's dismiss
 * callback clears it. The private sheet composable closes either by animating its hide and then
 * calling onDismiss, or by calling onDismiss at once, depending on API level.
 */
package com.selrobex.android.features.feature_onboarding.screens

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
import androidx.compose.material3.rememberModalBottomSheetState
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
import com.selrobex.android.Dimens
import com.selrobex.android.LocalThemeColors
import com.selrobex.android.Text
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.features.feature_onboarding.OnboardingGenderState
import com.selrobex.android.features.feature_onboarding.R
import com.selrobex.android.headlineDisabledTextStyle
import com.selrobex.android.headlineTextStyle
import com.selrobex.android.linkTextStyle
import com.selrobex.component_button.ActionButton
import com.selrobex.component_button.ButtonPadding
import com.selrobex.component_button.ButtonStyle
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.ListSelectorUiItem
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode
import com.selrobex.android.R as DesignSystemR
import inlinecallouts.InlineCalloutsText
import kotlinx.coroutines.launch
import uievent.OnboardingGenderUiEvent

/**
 * isLoading only switches the title to the disabled headline style; nothing else in this function
 * reads it, so the list and link keep their click handlers while loading.
 */
@Composable
fun OnboardingGenderScreen(
    state: OnboardingGenderState,
    isLoading: Boolean = false,
    onUiEvent: (OnboardingGenderUiEvent) -> Unit
) {
    // rememberSaveable keeps the sheet open across configuration changes such as rotation; it
    // starts false, so the sheet is hidden on first show.
    var showInfoSheet by rememberSaveable { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = Dimens.maxContentWidth())
    ) {
        // Title
        Text(
            text = stringResource(R.string.onboarding_gender_title),
            style = if (isLoading) headlineDisabledTextStyle else headlineTextStyle
        )

        // Fills the space left under the title and centers the scrollable content in it; the info
        // sheet is composed inside this Box whenever the flag is set.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Scrolls when the rows, link and callout are taller than the space left, for example
            // on short screens or with large font scaling.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.onboarding_gender_spacing)
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // Gender options
                val selectionUiItems = listOf(
                    ListSelectorUiItem(
                        id = 0,
                        label = stringResource(R.string.onboarding_gender_female),
                        isSelected = state.selectedGenderId == Sex.Female.ordinal,
                        mainIconRes = R.drawable.onboarding_gender_female,
                        endIconRes = R.drawable.onboarding_gender_selected,
                        type = SelectionComponentType.ICON
                    ),
                    ListSelectorUiItem(
                        id = 1,
                        label = stringResource(R.string.onboarding_gender_male),
                        isSelected = state.selectedGenderId == Sex.Male.ordinal,
                        mainIconRes = R.drawable.onboarding_gender_male,
                        endIconRes = R.drawable.onboarding_gender_selected,
                        type = SelectionComponentType.ICON
                    )
                )

                // The ids 0 and 1 are what GenderSelected carries, while isSelected compares
                // selectedGenderId with Sex.Female.ordinal and Sex.Male.ordinal, so ids and
                // ordinals must match for a tapped row to show as checked. Example: tapping the
                // male row yields {1}, so GenderSelected(1) is sent; once the caller stores 1,
                // that row is marked selected. An empty selection set makes firstOrNull return
                // null, so no event is sent and the stored choice stays as it was.
                ListSelector(
                    items = selectionUiItems,
                    itemHeight = dimensionResource(R.dimen.onboarding_gender_row_height),
                    interItemSpacing = dimensionResource(R.dimen.onboarding_gender_spacing),
                    selectionMode = SelectionMode.SINGLE,
                    onSelectionChange = { selectedIds ->
                        // For single selection mode, we take the first (and only) selected ID
                        selectedIds.firstOrNull()?.let { genderId ->
                            onUiEvent(OnboardingGenderUiEvent.GenderSelected(genderId))
                        }
                    }
                )

                // Helper text
                Box(
                    modifier = Modifier
                        .height(
                            dimensionResource(R.dimen.onboarding_gender_row_height)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Tapping only raises the local flag; opening and closing the sheet never
                    // touches the onboarding state or sends a UI event.
                    Text(
                        text = stringResource(R.string.onboarding_gender_info_link),
                        style = linkTextStyle.copy(textStyle = linkTextStyle.textStyle.copy(textDecoration = TextDecoration.Underline)),
                        color = LocalThemeColors.current.linkText,
                        modifier = Modifier
                            .clickable { showInfoSheet = true }
                    )
                }

                // Static hint with an info icon, shown at all times below the link; it has no
                // click handling.
                InlineCalloutsText(
                    title = "",
                    text = stringResource(R.string.onboarding_gender_callout),
                    style = InlineCalloutsStyle.GrayThemeStyle,
                    icon = ImageVector.vectorResource(R.drawable.onboarding_gender_info_icon),
                )
            }

            // Info Bottom Sheet
            if (showInfoSheet) {
                // The sheet is composed only while the flag is true, so clearing the flag through
                // onDismiss is what removes it from the screen.
                GenderInfoBottomSheet(
                    onDismiss = { showInfoSheet = false },
                )
            }
        }
    }
}

/**
 * The sheet can close in two ways: a swipe or a scrim tap reaches onDismissRequest, and the button
 * runs its own close path; both end in onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GenderInfoBottomSheet(
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight at full height, with no half-expanded step.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Scope tied to this composable, needed to call the suspending hide(); it is cancelled when
    // the sheet leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val colors = LocalThemeColors.current

    // onDismissRequest forwards straight to onDismiss, which clears the caller's flag.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        containerColor = colors.sheetBackground,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
    ) {
        // Start, top, end and the spacing between items share one design-system dimension, while
        // the bottom inset is a fixed 50dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = dimensionResource(DesignSystemR.dimen.sheet_content_padding),
                    top = dimensionResource(DesignSystemR.dimen.sheet_content_padding),
                    end = dimensionResource(DesignSystemR.dimen.sheet_content_padding),
                    bottom = (50).dp
                ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(DesignSystemR.dimen.sheet_content_padding)),
        ) {
            // Title
            Text(
                text = stringResource(R.string.onboarding_gender_info_title),
                style = headlineTextStyle
            )

            // Message
            Text(
                text = stringResource(R.string.onboarding_gender_info_message),
                style = bodyTextStyle,
                color = LocalThemeColors.current.secondaryText
            )

            // Dismiss button
            ActionButton(
                title = stringResource(R.string.onboarding_gender_info_dismiss),
                style = ButtonStyle.Primary,
                onClick = {
                    // On API 33+ the sheet is hidden first and dismissed once that finishes
                    if (Build.VERSION.SDK_INT >= 33) {
                        // hide() suspends until the slide-out animation ends, and onDismiss runs
                        // in invokeOnCompletion, which fires on normal completion, cancellation or
                        // failure alike, so the flag is cleared on every path.
                        coroutineScope
                            .launch { sheetState.hide() }
                            .invokeOnCompletion { onDismiss() }
                    } else {
                        // Below API 33 the flag is cleared at once, so the sheet is removed from
                        // composition without waiting for a hide animation.
                        onDismiss()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(),
                padding = ButtonPadding.Custom(),
                containerColor = LocalThemeColors.current.buttonBackground,
            )
        }
    }
}
