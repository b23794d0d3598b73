package app.onboarding.compose

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.selrobex.android.features.feature_onboarding.OnboardingEvent
import com.selrobex.android.features.feature_onboarding.PasswordState
import com.selrobex.input_field.CustomInputField

/**
 * The onboarding password field. Every change, and clearing it, is sent as UpdatePassword; while
 * Next is enabled the keyboard offers Next.
 */
@Composable
fun PasswordField(
    state: PasswordState,
    nextEnabled: Boolean,
    logSink: (OnboardingEvent) -> Unit,
) {
    CustomInputField(
        inputFieldState = state.inputFieldState,
        text = state.password,
        leadingIcon = null,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = if (nextEnabled) ImeAction.Next else ImeAction.Default
        ),
        onValueChange = { logSink(OnboardingEvent.UpdatePassword(it)) },
        onClear = { logSink(OnboardingEvent.UpdatePassword("")) },
    )
}
