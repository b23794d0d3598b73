/*
 * A Compose numeric text field that accepts only digits with at most one dot, and limits the
 * length and the number of decimal places. Each accepted edit is stored in local TextFieldValue
 * state and pushed into a MutableStateFlow. A LaunchedEffect collects that flow and calls
 * onValueChange with false at once, then with true either straight away or, for short inputs,
 * after a 500 ms pause. Colors, border width and supporting text come from NumberInputFieldState
 * and focus. Other effects track the software keyboard and run auto-focus once, and the caller
 * keeps the hasRequestedFocus and hasKeyboardOpened flags through callbacks.
 */
package com.selrobex.input_field

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import com.selrobex.android.features.feature_onboarding.Keyboard
import com.selrobex.android.features.feature_onboarding.rememberKeyboardState

@OptIn(ExperimentalCoroutinesApi::class)
@Composable
fun CustomNumericInputField(
    value: String = "",
    numberInputFieldState: NumberInputFieldState,
    maxLength: Int = 10,
    textColor: Color? = null,
    label: String? = null,
    maxDecimalPlaces: Int? = 1,
    inputLengthBeforeValidation: Int? = 3,
    modifier: Modifier = Modifier,
    onValueChange: (String, Boolean) -> Unit,
    onFocusChanged: (FocusState) -> Unit = {},
    hasRequestedFocus: Boolean = false,
    hasKeyboardOpened: Boolean = false,
    hasRequestedFocusChanged: (Boolean) -> Unit = {},
    hasKeyboardOpenedChanged: (Boolean) -> Unit = {},
    trailingIcon: @Composable ((Color?) -> Unit)? = {},
    isError: Boolean,
    errorIcon: Painter = rememberVectorPainter(Icons.Filled.Info)
) {
    // Seeded from value only on first composition with the cursor at the end. remember has no key,
    // so a later change to the value parameter does not replace the text shown.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                value,
                TextRange(value.length)
            )
        )
    }

    // Holds the latest accepted text. A StateFlow skips values equal to its current one, and its
    // initial value reaches the collector on start, so onValueChange(value, false) fires once when
    // the field launches.
    val inputFlow = remember {
        MutableStateFlow(value)
    }

    val scope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once for the field's lifetime and keeps the onValueChange and
    // inputLengthBeforeValidation captured at first composition.
    LaunchedEffect(Unit) {
        inputFlow
            .flatMapLatest { value ->
                onValueChange(value, false)

                // Short inputs are passed on as final only after a pause
                if (inputLengthBeforeValidation != null && value.length < inputLengthBeforeValidation) {
                    // flatMapLatest cancels this delay when newer text arrives, so a short input
                    // becomes final only if it stays unchanged for 500 ms. With
                    // inputLengthBeforeValidation 3, typing "1" then "12" quickly drops "1" and
                    // finalises "12" after the pause, while "123" is finalised at once.
                    flow {
                        delay(500)
                        emit(value)
                    }
                } else {
                    flowOf(value)
                }
            }
            .distinctUntilChanged()
            .collectLatest {
                // distinctUntilChanged drops a final value equal to the previous final one. If "5"
                // is final, then "55" is typed and deleted back to "5" within 500 ms, "55" is
                // cancelled and "5" is not reported as final again.
                onValueChange(it, true)
            }
    }

    // Updated by the Row's onFocusChanged. It chooses the stroke width, the border color and the
    // focus scale.
    var isFocused by remember { mutableStateOf(false) }

    // Branch order sets precedence: a disabled field uses the faded colors even when isError is
    // also set.
    val colors = when {
        !numberInputFieldState.isEnabled -> NumberInputFieldColors(
            LocalAppColors.current.border.copy(alpha = 0.2f),
            LocalAppColors.current.supportingText,
            LocalAppColors.current.supportingText.copy(alpha = 0.2f),
            LocalAppColors.current.background.copy(alpha = 0.2f),
            LocalAppColors.current.inputText.copy(alpha = 0.2f),
            LocalAppColors.current.cursor
        )

        numberInputFieldState.isError -> NumberInputFieldColors(
            LocalAppColors.current.error,
            LocalAppColors.current.error,
            LocalAppColors.current.error,
            LocalAppColors.current.background,
            LocalAppColors.current.inputText,
            LocalAppColors.current.cursor
        )

        else -> NumberInputFieldColors(
            LocalAppColors.current.border,
            LocalAppColors.current.focusedBorder,
            LocalAppColors.current.supportingText,
            LocalAppColors.current.background,
            LocalAppColors.current.inputText,
            LocalAppColors.current.cursor
        )
    }
    // This destructuring assigns by component order, so it must match the parameter order of
    // NumberInputFieldColors.
    val (borderColor, focusedBorderColor, supportingTextColor, backgroundColor, inputTextColor, cursorColor) = colors

    // The stroke width changes with focus, so the border grows while the field is focused.
    val containerStrokeWidth = if (isFocused) {
        dimensionResource(R.dimen.input_field_focused_border_width)
    } else {
        dimensionResource(R.dimen.input_field_border_width)
    }

    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val keyboardState by rememberKeyboardState()
    // Starts as Closed, so a first reading of Closed does not count as a change.
    var previousKeyboardState by remember { mutableStateOf(Keyboard.Closed) }

    // Restarts on each keyboard state. Opening reports true to the caller. Closing clears focus
    // only if hasKeyboardOpened was true when this run launched, so a keyboard that closes before
    // it ever opened leaves focus in place.
    LaunchedEffect(keyboardState) {
        if (keyboardState != previousKeyboardState) {

            if (keyboardState == Keyboard.Opened) {
                hasKeyboardOpenedChanged(true)
            }

            if (keyboardState == Keyboard.Closed && hasKeyboardOpened) {
                focusManager.clearFocus()
            }
        }
        // Updated after the checks so the next run compares against this reading.
        previousKeyboardState = keyboardState
    }

    // Runs once per entry into composition. Because hasRequestedFocus belongs to the caller and is
    // set through hasRequestedFocusChanged, auto-focus happens once in total as long as the caller
    // stores the flag.
    LaunchedEffect(Unit) {
        if (numberInputFieldState.showAutoFocus && !hasRequestedFocus) {
            // Request focus and show keyboard only once
            focusRequester.requestFocus()
            hasRequestedFocusChanged(true)
            // Skips showing the keyboard when the caller already reports it opened.
            if (!hasKeyboardOpened) {
                keyboardController?.show()
            }

            // put cursor at the end
            textFieldValue = textFieldValue.copy(
                selection = TextRange(textFieldValue.text.length)
            )
        }
    }

    Column(modifier = modifier) {
        // The FocusRequester is attached to this outer Box, and focus changes are observed on the
        // Row inside it.
        Box(
            modifier = Modifier
                .expressiveFocusScale(isFocused)
                .expressiveErrorShake(numberInputFieldState.isError)
                .border(
                    containerStrokeWidth,
                    if (isFocused) focusedBorderColor else borderColor,
                    RoundedCornerShape(dimensionResource(R.dimen.input_field_small_spacing))
                )
                .clip(RoundedCornerShape(dimensionResource(R.dimen.input_field_small_spacing)))
                .fillMaxWidth()
                .fillMaxHeight()
                .background(backgroundColor)
                .focusRequester(focusRequester),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.input_field_horizontal_padding))
                    .onFocusChanged {
                        isFocused = it.isFocused
                        onFocusChanged(it)
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A disabled field passes a fixed onSurface color at 38% alpha. Otherwise
                // textColor is passed, which may be null.
                if (!numberInputFieldState.isEnabled) {
                    trailingIcon?.invoke(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f))
                } else {
                    trailingIcon?.invoke(textColor)
                }

                // A rejected edit never reaches textFieldValue, so the field keeps its previous
                // text and selection. Empty text is always accepted. With maxDecimalPlaces 1,
                // "12.3" is accepted and "12.34" is rejected. A lone "." matches the pattern and
                // is accepted.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        val inputText = newValue.text
                        val isValidFormat = inputText.isEmpty() ||
                            (Regex("^\\d*\\.?\\d*$").matches(inputText) &&
                                inputText.count { it == '.' } <= 1 &&
                                inputText.length <= maxLength)
                        val decimalPlacesValid = maxDecimalPlaces?.let { maxDecimals ->
                            val dotIndex = inputText.indexOf('.')
                            // With a trailing dot, as in "12.", the substring is empty and has 0
                            // decimals, so it passes.
                            dotIndex == -1 || inputText.substring(dotIndex + 1).length <= maxDecimals
                        } ?: true
                        if (isValidFormat && decimalPlacesValid) {
                            textFieldValue = newValue
                            // Emitting into the flow triggers the debounce pipeline above. Text
                            // equal to the flow's current value is skipped.
                            scope.launch {
                                inputFlow.emit(inputText)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = numberInputFieldState.isEnabled,
                    textStyle = TextStyle(
                        color = inputTextColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    cursorBrush = SolidColor(cursorColor),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label acts as a placeholder at 40% alpha only while the text is
                            // empty. A null label shows empty text.
                            if (textFieldValue.text.isEmpty()) {
                                AppText(
                                    label ?: "",
                                    Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    color = inputTextColor.copy(alpha = 0.4f),
                                    style = bodyTextStyle
                                )
                            }
                            innerTextField()
                        }
                    }
                )

                // isError reserves the icon slot. If the state is not in error, the icon is drawn
                // with Color.Unspecified as its tint and no content description, and it is
                // announced as "Error" with the error tint only when numberInputFieldState.isError
                // is true.
                if (isError) {
                    if (numberInputFieldState.isError) {
                        Icon(
                            painter = errorIcon,
                            contentDescription = "Error",
                            tint = LocalAppColors.current.error
                        )
                    } else {
                        Icon(
                            painter = errorIcon,
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }

        // Supporting text appears only when it is not empty, in the color chosen for the current
        // state.
        if (numberInputFieldState.supportingText.isNotEmpty()) {
            Text(
                text = numberInputFieldState.supportingText,
                modifier = Modifier.padding(
                    top = dimensionResource(R.dimen.input_field_small_spacing),
                    start = dimensionResource(R.dimen.input_field_supporting_text_padding)
                ),
                color = supportingTextColor,
                fontSize = 12.sp
            )
        }
    }
}
