/*
 * Builds the food edit preview screen as a Scaffold whose bottom bar holds a title, an optional
 * disclaimer and Back and Save buttons, and whose body shows the nutrition facts panel. The screen
 * keeps no state of its own. Everything it draws comes from the FoodEditPreviewState passed in.
 * Both buttons only report a FoodEditUiEvent through onUiEvent, leaving navigation and saving to
 * the caller. The disclaimer composable builds a string in which one phrase is coloured and
 * bolded.
 */
package com.selrobex.android.ui.food_edit.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.selrobex.android.LocalAppColors
import com.selrobex.android.annotatedText
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.styledText
import com.selrobex.android.titleStyle
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.dimen as Dimens

@Composable
fun FoodEditScreen(
    state: FoodEditPreviewViewModel.FoodEditPreviewState,
    onUiEvent: (FoodEditUiEvent) -> Unit
) {
    // The top bar is left empty, and the body gets innerPadding from the Scaffold so the panel is
    // not drawn under the bottom bar.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {},
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(ColorIds.bottomBarBackground))
                    .padding(
                        start = dimensionResource(Dimens.bottomBarPadding),
                        top = dimensionResource(Dimens.bottomBarTopPadding),
                        end = dimensionResource(Dimens.bottomBarPadding),
                        bottom = dimensionResource(Dimens.bottomBarPadding)
                    )
                    .safeDrawingPadding(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                styledText(
                    text = stringResource(StringIds.bottomBarTitle),
                    color = LocalAppColors.current.primaryText,
                    style = titleStyle
                )
                // The disclaimer is shown only when the state flag is set, between the title and
                // the buttons; when the flag is false the column holds just the title and the
                // button row.
                if (state.isExistingFoodHighlightedTextVisible) {
                    ShowFoodEditDisclaimer()
                }
                // Both buttons use weight 1f, so they split the row width evenly after the
                // buttonSpacing gap between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(Dimens.buttonSpacing)),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(Dimens.buttonSpacing)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Outline style with secondary colours sets Back apart from Save, and its
                    // click only emits OnBackClicked.
                    renderButton(
                        modifier = Modifier.weight(1f),
                        type = ComposeButtonType.ComposeButtonTypeOutline,
                        buttonSize = ButtonSize2.SmallButtonSize(),
                        text = stringResource(StringIds.back),
                        textColor = LocalAppColors.current.secondaryButtonText,
                        containerColor = LocalAppColors.current.secondaryButton,
                        onClick = { onUiEvent(FoodEditUiEvent.OnBackClicked) }
                    )
                    // Filled primary button; its click only emits OnSaveClicked.
                    renderButton(
                        modifier = Modifier.weight(1f),
                        type = ComposeButtonType.ComposeButtonTypeFilled,
                        buttonSize = ButtonSize2.SmallButtonSize(),
                        text = stringResource(StringIds.save),
                        textColor = LocalAppColors.current.buttonText,
                        containerColor = LocalAppColors.current.primaryButton,
                        onClick = { onUiEvent(FoodEditUiEvent.OnSaveClicked) }
                    )
                }
            }
        },
        content = { innerPadding ->
            NativeNutritionalFactsPanelHost(
                state = state,
                modifier = Modifier.padding(innerPadding)
            )
        }
    )
}

// Disclaimer text with the highlighted part coloured and emphasised
@Composable
private fun ShowFoodEditDisclaimer() {
    // The phrase is resolved first and passed as a format argument into the disclaimer string, so
    // the full text contains it and its position can be looked up afterwards.
    val highlighted = stringResource(StringIds.existingFoodHighlight)
    val disclaimer = stringResource(StringIds.existingFoodDisclaimer, highlighted)
    // indexOf returns the first match, so if the same words appear earlier in the disclaimer, that
    // earlier copy is the one styled.
    val start = disclaimer.indexOf(highlighted)
    val highlightColor = colorResource(ColorIds.disclaimerHighlight)
    val text = buildAnnotatedString {
        append(disclaimer)
        // Both spans run from start up to start plus the phrase length, end exclusive; for
        // example, a 9-character phrase at index 20 is coloured and bolded over characters 20 to
        // 28.
        addStyle(SpanStyle(color = highlightColor), start, highlighted.length + start)
        addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, highlighted.length + start)
    }
    annotatedText(text = text, style = captionSmallStyle)
}
