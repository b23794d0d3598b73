/*
 * Renders a single-line, pill-shaped search field that keeps its own TextFieldValue and reconciles
 * it with the text passed in by the caller. When the caller changes text, the local value is
 * replaced and the previous content is remembered. If the input method later sends that old
 * content back, it is swapped for the caller's text. User edits longer than maxLength are cut to
 * that length, and onValueChange fires only when the text itself changes. Focus sets the border
 * width and color, is cleared when the keyboard closes, and can be requested once on entry when
 * inputFieldState asks for it, after which the keyboard is shown.
 */
package com.selrobex.input_field

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.defaultFsTextStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import kotlinx.coroutines.delay
import com.selrobex.android.features.feature_onboarding.Keyboard
import com.selrobex.android.features.feature_onboarding.rememberKeyboardState

/**
 * The default leading icon uses tint when given, else the theme's secondary text color. A null
 * keyboardOptions falls back to KeyboardOptions.Default. onSearch runs only on the IME Search
 * action, which the default options request.
 */
@Composable
fun CustomSearchInputField(
    modifier: Modifier = Modifier,
    inputFieldState: SearchInputFieldState,
    maxLength: Int = 50,
    onValueChange: (String) -> Unit = ::ignoreText,
    onFocusChanged: (Boolean) -> Unit = ::ignoreFocus,
    onClear: () -> Unit = ::doNothing,
    tint: Color? = null,
    leadingIcon: (@Composable () -> Unit)? = {
        Icon(
            painter = painterResource(DrawableIds.ic_search_24),
            contentDescription = null,
            modifier = Modifier.sizeIn(),
            tint = tint ?: LocalAppColors.current.textSecondary,
        )
    },
    trailingIcon: (@Composable () -> Unit)? = null,
    text: String = "",
    keyboardOptions: KeyboardOptions? = KeyboardOptions(imeAction = ImeAction.Search),
    onSearch: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboardState by rememberKeyboardState()

    // Runs again whenever keyboardState changes. When it becomes Closed, focus is cleared, which
    // also turns off the focused border through the onFocusChanged modifier below.
    LaunchedEffect(keyboardState) {
        if (keyboardState == Keyboard.Closed) {
            focusManager.clearFocus()
        }
    }

    // Keyed to nothing, so text only seeds the first value. Later changes of text reach the field
    // through the LaunchedEffect below.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(text = text))
    }
    // Holds the content shown just before the last outside update. It is null once the user edits,
    // the field gains focus or the echo has been handled.
    var textBeforeProgrammaticUpdate by remember { mutableStateOf<String?>(null) }

    // When text is set from outside, keep the previous content so a late echo of it can be replaced
    LaunchedEffect(text) {
        // This also runs on first composition, where text already matches and nothing happens.
        // Example: the field shows abc and text becomes abcd, so abc is kept as pending and abcd
        // is shown with the cursor at 4.
        if (text != textFieldValue.text) {
            textBeforeProgrammaticUpdate = textFieldValue.text
            textFieldValue = TextFieldValue(text = text, selection = TextRange(text.length))
        }
    }

    var isFocused by remember { mutableStateOf(false) }
    val isLimitReached by remember { derivedStateOf { (maxLength - textFieldValue.text.length) <= 0 } }

    // Values are unpacked by position, so the names on the left must follow the order of the six
    // arguments.
    val (unfocusedBorderColor, focusedBorderColor, iconColor, containerColor, placeholderColor, textColor) =
        SearchInputFieldColors(
            LocalAppColors.current.borderDefault,
            LocalAppColors.current.borderFocused,
            LocalAppColors.current.textSecondary,
            LocalAppColors.current.surface,
            LocalAppColors.current.textSecondary,
            LocalAppColors.current.textPrimary,
        )

    val trailing: @Composable () -> Unit = if (trailingIcon != null) {
        { trailingIcon() }
    } else {
        {
            // Whitespace-only text counts as empty and shows no button. The button only calls
            // onClear, so the field empties only when the caller then passes a different text.
            if (textFieldValue.text.isNotBlank()) {
                IconButton(
                    modifier = Modifier.fillMaxWidth(),
                    style = IconButtonStyle.Standard,
                    buttonSize = ButtonSize.SmallButtonSize,
                    contentColor = LocalAppColors.current.textSecondary,
                    onClick = { onClear() },
                    enabled = true,
                    iconRes = DrawableIds.ic_search_close_default_24,
                )
            }
        }
    }

    Box {
        Column {
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current

            // Keyed to Unit, so it runs once each time the field enters composition, and a later
            // change of shouldTriggerFocus has no effect until then.
            LaunchedEffect(Unit) {
                if (!inputFieldState.shouldTriggerFocus) return@LaunchedEffect
                focusRequester.requestFocus()
                // The keyboard is shown 100 ms after focus is requested, and then the cursor moves
                // to the end of any existing text.
                delay(100)
                keyboardController?.show()
                textFieldValue = textFieldValue.copy(selection = TextRange(textFieldValue.text.length))
            }

            // Focus switches between two dimension resources for the border width, and the border
            // color switches the same way in the modifier below.
            val borderWidth = if (isFocused) {
                dimensionResource(DimenIds.border_width_focused)
            } else {
                dimensionResource(DimenIds.border_width_default)
            }

            TextField(
                value = textFieldValue,
                onValueChange = { newValue ->
                    val oldText = textFieldValue.text

                    val pending = textBeforeProgrammaticUpdate
                    if (pending != null && newValue.text == pending) {
                        // Continuing the abcd example: if the input method sends abc back, the
                        // field resets to the caller's current text with the cursor at its end.
                        // The marker is then cleared, so only one echo is replaced.
                        val normalizedText = text
                        textFieldValue = TextFieldValue(
                            text = normalizedText,
                            selection = TextRange(normalizedText.length)
                        )
                        textBeforeProgrammaticUpdate = null
                    } else {
                        when {
                            // Selection-only changes, such as moving the cursor, update the value
                            // without calling onValueChange.
                            newValue.text.length <= maxLength -> {
                                textFieldValue = newValue
                                if (newValue.text != oldText) {
                                    textBeforeProgrammaticUpdate = null
                                    onValueChange(newValue.text)
                                }
                            }
                            else -> {
                                // With maxLength 50, pasting 60 characters keeps the first 50,
                                // puts the cursor at 50 and drops the composing region. A negative
                                // maxLength would make take throw.
                                val limitedText = newValue.text.take(maxLength)
                                textFieldValue = newValue.copy(
                                    text = limitedText,
                                    selection = TextRange(limitedText.length),
                                    composition = null
                                )
                                // If the text was already at the limit, the cut result equals the
                                // old text and no callback fires.
                                if (limitedText != oldText) {
                                    textBeforeProgrammaticUpdate = null
                                    onValueChange(limitedText)
                                }
                            }
                        }
                    }
                },
                modifier = modifier
                    .fillMaxWidth()
                    .expressiveFocusScale(isFocused)
                    .heightIn(min = AppDimens.inputFieldMinHeight)
                    .border(
                        BorderStroke(borderWidth, if (isFocused) focusedBorderColor else unfocusedBorderColor),
                        RoundedCornerShape(50)
                    )
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        isFocused = focusState.isFocused
                        // Gaining focus ends echo handling, so later text matching the old content
                        // is treated as a normal edit.
                        if (focusState.isFocused) {
                            textBeforeProgrammaticUpdate = null
                        }
                        onFocusChanged(focusState.isFocused)
                    },
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                    letterSpacing = 0.01.sp,
                    lineHeight = 20.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
                placeholder = {
                    val placeholderResId = inputFieldState.placeholder
                    if (placeholderResId != null) {
                        // The placeholder is shown only when inputFieldState supplies a
                        // placeholder resource id.
                        FsText(
                            text = stringResource(placeholderResId),
                            color = placeholderColor,
                            style = defaultFsTextStyle(),
                            maxLines = 1,
                        )
                    }
                },
                leadingIcon = leadingIcon,
                trailingIcon = trailing,
                keyboardOptions = keyboardOptions ?: KeyboardOptions.Default,
                keyboardActions = KeyboardActions(
                    onSearch = { onSearch() },
                ),
                singleLine = true,
                shape = RoundedCornerShape(50),
                colors = TextFieldDefaults.colors().copy(
                    focusedTextColor = textColor,
                    unfocusedTextColor = textColor,
                    errorTextColor = textColor,
                    focusedContainerColor = containerColor,
                    unfocusedContainerColor = containerColor,
                    disabledContainerColor = containerColor,
                    errorContainerColor = containerColor,
                    cursorColor = LocalAppColors.current.cursor,
                    errorCursorColor = LocalAppColors.current.cursor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                ),
            )
        }
    }
}

/**
 * These are no-op defaults for the optional callbacks, so callers may leave those callbacks out.
 */
private fun doNothing() = Unit

private fun ignoreText(it: String) = Unit
private fun ignoreFocus(focused: Boolean) = Unit
