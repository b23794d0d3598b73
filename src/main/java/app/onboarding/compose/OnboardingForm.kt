/*
 * Draws the onboarding email step: a title, an email input field and, while the state asks for it,
 * an error dialog. It is stateless. The text and the field's look come from EmailState, and every
 * user action goes back up as an OnboardingUiEvent. The caller must fold TextChanged into a new
 * state, or the field never shows what was typed. Clearing the field sends TextChanged with an
 * empty string, so the handler treats it like any other edit.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.selrobex.android.AppDimens
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.features.feature_onboarding.EmailState
import com.selrobex.android.features.feature_onboarding.OnboardingStringRes
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.input_field.CustomInputField
import onboarding.OnboardingUiEvent

@Composable
fun OnboardingForm(
    state: EmailState,
    isMediumTitle: Boolean = false,
    onUiEvent: (OnboardingUiEvent) -> Unit,
) {
    val inputFieldState = state.inputFieldState
    val email = state.email
    // With the default false, the small bold headline is used, and true switches to the medium
    // headline.
    val titleStyle = if (isMediumTitle) headlineMediumStyle else headlineSmallBoldStyle
    // widthIn caps the width on wide screens. verticalScroll lets the content scroll when it is
    // taller than the space given. rememberScrollState keeps the scroll position across
    // recompositions.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(DimenResources.spacing)),
    ) {
        styledText(
            text = stringResource(OnboardingStringRes.emailTitle),
            style = titleStyle
        )
        // KeyboardType.Email only picks the keyboard layout and does no validation; any check
        // belongs to whoever handles TextChanged.
        CustomInputField(
            inputFieldState = inputFieldState,
            text = email,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email
            ),
            onValueChange = { newText ->
                onUiEvent(OnboardingUiEvent.TextChanged(newText))
            },
            onClear = {
                onUiEvent(OnboardingUiEvent.TextChanged(""))
            },
        )
    }
    // Neither button hides the dialog itself. Each only emits an event, so the dialog stays until
    // the caller sets showErrorDialog to false.
    if (state.showErrorDialog) {
        FSAlertDialog(
            onDismiss = { onUiEvent(OnboardingUiEvent.DismissErrorDialog) },
            onConfirm = { onUiEvent(OnboardingUiEvent.ConfirmErrorDialog) },
            title = stringResource(OnboardingStringRes.errorTitle),
            supportText = stringResource(OnboardingStringRes.errorMessage),
            confirmButtonText = stringResource(OnboardingStringRes.errorConfirm),
            dismissButtonText = stringResource(OnboardingStringRes.errorDismiss)
        )
    }
}
