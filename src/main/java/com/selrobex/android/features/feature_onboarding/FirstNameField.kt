/*
 * Renders the first-name step of onboarding: a centered heading and subtitle, a text input, and a
 * footer row with a forward-arrow button. The composable keeps no state of its own, because the
 * current text and the input field's state both come from the caller. Each user action becomes a
 * ProfileEvent passed to onEvent: typing sends FirstNameChanged with the new text, clearing sends
 * FirstNameChanged with an empty string, and the button sends Next. The caller must pass the
 * updated name back in as firstName for the field to show it.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getBodySmallStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldState

import events.ProfileEvent

@Composable
fun FirstNameField(
    firstName: String,
    inputFieldState: InputFieldState,
    onEvent: (ProfileEvent) -> Unit,
    defaultStyle: Boolean
) {
    val colors = LocalAppColors.current
    // When defaultStyle is true the heading uses the medium headline style, and otherwise the
    // smaller bold headline style; WelcomeSection picks its heading style by the same rule.
    val headingStyle = if (defaultStyle) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
    // The column wraps its content but is capped at AppDimens.maxContentWidth, so it does not
    // stretch on wide screens. The vertical scroll keeps every element reachable when the
    // available height shrinks.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        styledText(
            text = stringResource(R.string.onboarding_first_name_title),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = colors.primaryText,
            style = headingStyle
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_small_spacing)))
        styledText(
            text = stringResource(R.string.onboarding_first_name_subtitle),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = colors.primaryText,
            style = getBodyMediumStyle()
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_medium_spacing)))

        // The field is controlled: its text is always the caller's firstName, so a keystroke shows
        // up only after onEvent leads the caller to recompose with the new value. The keyboard
        // capitalizes the first letter of each word.
        CustomInputField(
            modifier = Modifier.fillMaxWidth(),
            inputFieldState = inputFieldState,
            onValueChange = { onFirstNameChanged(onEvent, it) },
            onClear = { clearFirstName(onEvent) },
            text = firstName,
            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                keyboardType = KeyboardType.Text
            )
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.onboarding_medium_spacing)))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.onboarding_horizontal_padding)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f, fill = false) limits the footer text to the width left over after the
            // button, so long text wraps instead of pushing the button out. Because it does not
            // force the text to fill that space, short text stays centered with the button.
            styledText(
                text = stringResource(R.string.onboarding_first_name_footer),
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(end = dimensionResource(R.dimen.onboarding_small_spacing)),
                color = colors.primaryText,
                style = getBodySmallStyle()
            )
            // The button has zero content padding and holds only an icon whose contentDescription
            // is null, so it carries no text label of its own.
            Button(
                onClick = { dispatchNext(onEvent) },
                modifier = Modifier.align(Alignment.CenterVertically),
                contentPadding = PaddingValues(0.dp),
                content = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = null
                    )
                },
            )
        }
    }
}

/**
 * The raw text is forwarded unchanged, with no trimming or validation at this point.
 */
private fun onFirstNameChanged(onEvent: (ProfileEvent) -> Unit, it: String) {
    onEvent(ProfileEvent.FirstNameChanged(it))
}

/**
 * Clearing reuses FirstNameChanged with empty text instead of a separate event, so the handler
 * sees a clear exactly as if every character had been deleted.
 */
private fun clearFirstName(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.FirstNameChanged(""))
}

/**
 * Next is sent whatever the current name is, because this composable does no check on firstName
 * before dispatching.
 */
private fun dispatchNext(onEvent: (ProfileEvent) -> Unit) {
    onEvent(ProfileEvent.Next)
}
