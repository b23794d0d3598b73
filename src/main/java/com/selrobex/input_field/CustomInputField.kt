/*
 * Draws a single-line text field whose look and actions follow an InputFieldState status (default,
 * disabled or error). It keeps its own TextFieldValue, seeds and resyncs it from the text
 * parameter, and reports each edit through onValueChange after cutting it to maxLength. The status
 * selects a twelve-color palette and decides which trailing action appears. Focus, tracked locally
 * through onFocusChanged, drives the animated border color and width, an optional scale-up, the
 * label pop and the required badge. A new error status instance shakes the field, and a row below
 * it holds the supporting text and the character counter.
 */
package com.selrobex.input_field

import com.selrobex.android.features.feature_onboarding.Keyboard
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppMotion
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.FsAnnotatedText
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.captionTextStyle
import com.selrobex.component_button.expressivePressScale
import com.selrobex.input_field.InputFieldStatus.DefaultStatus
import com.selrobex.input_field.InputFieldStatus.DisabledStatus
import com.selrobex.input_field.InputFieldStatus.ErrorStatus
import com.selrobex.android.R
import com.selrobex.android.features.feature_onboarding.rememberKeyboardState
import kotlinx.coroutines.delay

@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    inputFieldState: InputFieldState,
    maxLength: Int = 50,
    onValueChange: (String) -> Unit = {},
    onFocusChange: (Boolean) -> Unit = {},
    onPasswordVisibilityToggle: () -> Unit = {},
    onClear: () -> Unit = {},
    iconTint: Color? = null,
    leadingIcon: (@Composable () -> Unit)? = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = if (inputFieldState.status == DisabledStatus) {
                // A disabled field tints the icon onSurface at 38% alpha; otherwise iconTint, when
                // given, wins over the primary text color.
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            } else {
                iconTint ?: LocalAppColors.current.textPrimary
            }
        )
    },
    trailingIcon: (@Composable () -> Unit)? = null,
    text: String = "",
    keyboardOptions: KeyboardOptions? = null
) {
    val focusManager = LocalFocusManager.current
    val keyboardState by rememberKeyboardState()

    // Drop focus once the soft keyboard has been closed
    LaunchedEffect(keyboardState) {
        // Keyed on keyboardState, so the effect reruns on every keyboard change, but only a change
        // to Closed clears focus.
        if (keyboardState == Keyboard.Closed) {
            focusManager.clearFocus()
        }
    }

    // Kept as a MutableState object, not only a delegate, so PasswordVisibilityIcon can be handed
    // the same state and read it to pick its icon.
    val showPasswordState = remember { mutableStateOf(false) }
    var showPassword by showPasswordState

    // Seeded from text only on first composition because remember has no key; later changes to
    // text arrive through the effect below.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(text)) }

    LaunchedEffect(text) {
        // Replaces the value only when the caller's text really differs, so the echo of our own
        // onValueChange keeps the cursor where it is; an outside change such as "abc" puts the
        // cursor at 3.
        if (text != textFieldValue.text) {
            textFieldValue = TextFieldValue(text, TextRange(text.length))
        }
    }

    var isFocused by remember { mutableStateOf(false) }

    val isLimitReached by remember {
        derivedStateOf { maxLength - textFieldValue.text.length <= 0 }
    }

    // Each branch passes twelve colors by position; disabled dims helper text, container and
    // counter to 20% alpha and uses outline for the focused border, while error colors the
    // unfocused label, both borders and the helper text with the error color.
    val inputColors = when (inputFieldState.status) {
        is DefaultStatus -> InputFieldColors(
            LocalAppColors.current.textPrimary,
            LocalAppColors.current.outline,
            LocalAppColors.current.brand,
            LocalAppColors.current.textSecondary,
            LocalAppColors.current.surface,
            LocalAppColors.current.outline,
            LocalAppColors.current.brand,
            LocalAppColors.current.textPrimary,
            LocalAppColors.current.error,
            LocalAppColors.current.textSecondary,
            LocalAppColors.current.textPrimary.copy(alpha = 0.2f),
            LocalAppColors.current.textPrimary
        )
        DisabledStatus -> InputFieldColors(
            LocalAppColors.current.textPrimary,
            LocalAppColors.current.outline,
            LocalAppColors.current.outline,
            LocalAppColors.current.textSecondary.copy(alpha = 0.2f),
            LocalAppColors.current.surface.copy(alpha = 0.2f),
            LocalAppColors.current.outline,
            LocalAppColors.current.brand,
            LocalAppColors.current.textPrimary,
            LocalAppColors.current.error,
            LocalAppColors.current.textSecondary.copy(alpha = 0.2f),
            LocalAppColors.current.textPrimary.copy(alpha = 0.2f),
            LocalAppColors.current.textPrimary
        )
        is ErrorStatus -> InputFieldColors(
            LocalAppColors.current.error,
            LocalAppColors.current.error,
            LocalAppColors.current.error,
            LocalAppColors.current.error,
            LocalAppColors.current.surface,
            LocalAppColors.current.outline,
            LocalAppColors.current.brand,
            LocalAppColors.current.textPrimary,
            LocalAppColors.current.error,
            LocalAppColors.current.textSecondary,
            LocalAppColors.current.textPrimary.copy(alpha = 0.2f),
            LocalAppColors.current.textPrimary
        )
    }

    // Destructured by position, so the argument order in every branch above must match these
    // names; swapping two arguments swaps their roles without any error.
    val (
        unfocusedLabelColor,
        unfocusedBorderColor,
        focusedBorderColor,
        helperTextColor,
        containerColor,
        placeholderColor,
        focusedLabelColor,
        textColor,
        requiredBorderColor,
        counterColor,
        disabledLabelColor,
        requiredLabelColor
    ) = inputColors

    // Priority runs: an explicit trailingIcon, then the password toggle, then the error icon when
    // the error status asks for it, then a clear button for a non-empty default field, and
    // otherwise no trailing slot.
    val trailingContent: (@Composable () -> Unit)? = if (trailingIcon != null) {
        { trailingIcon() }
    } else if (inputFieldState.isPasswordType) {
        {
            val interactionSource = remember { MutableInteractionSource() }
            // The caller is told first, then the local flag flips; the masking further down
            // follows only the local flag.
            IconButton(
                onClick = {
                    onPasswordVisibilityToggle()
                    showPassword = !showPassword
                },
                modifier = Modifier.expressivePressScale(interactionSource),
                interactionSource = interactionSource
            ) {
                PasswordVisibilityIcon(showPasswordState).render()
            }
        }
    } else if (inputFieldState.status is ErrorStatus && inputFieldState.status.showErrorIcon) {
        {
            // The click does nothing; the IconButton only puts the error icon in the same
            // container as the other trailing actions.
            IconButton(onClick = {}) {
                // LeadingIconContent casts the status to ErrorStatus, which this branch has just
                // checked.
                LeadingIconContent(inputFieldState).render()
            }
        }
    } else if (inputFieldState.status is DefaultStatus && textFieldValue.text.isNotEmpty()) {
        {
            val interactionSource = remember { MutableInteractionSource() }
            // Clearing resets the local value and calls onClear but not onValueChange, so the
            // caller hears of it only through onClear.
            IconButton(
                onClick = {
                    textFieldValue = TextFieldValue("")
                    onClear()
                },
                modifier = Modifier.expressivePressScale(interactionSource),
                interactionSource = interactionSource
            ) {
                // TrailingIconContent casts the status to DefaultStatus, which this branch has
                // just checked.
                TrailingIconContent(inputFieldState).render()
            }
        }
    } else {
        null
    }

    val isErrorState = inputFieldState.status is ErrorStatus

    // A required field keeps its required border regardless of focus
    val borderColorTarget = if (inputFieldState.status is DefaultStatus && inputFieldState.status.isRequired) {
        requiredBorderColor
    } else if (!isFocused) {
        unfocusedBorderColor
    } else {
        focusedBorderColor
    }
    // Animates toward whichever target was chosen, so focus and status changes fade rather than
    // jump.
    val borderColor by animateColorAsState(borderColorTarget, AppMotion.colorSpec, label = "inputBorderColor")

    val borderWidth = dimensionResource(R.dimen.input_field_border_width)
    val focusedBorderWidth = dimensionResource(R.dimen.input_field_border_width_focused)
    // Focus thickens the border to the focused width, except on a required default field, which
    // keeps the plain width just as it keeps its required color.
    val animatedBorderWidth by animateDpAsState(
        if (!(inputFieldState.status is DefaultStatus && inputFieldState.status.isRequired) && isFocused) {
            focusedBorderWidth
        } else {
            borderWidth
        },
        AppMotion.dpSpec,
        label = "inputBorderWidth"
    )

    // The 1% focus scale-up applies only while the feature flag is enabled; otherwise the scale
    // stays at 1.
    val focusScale by animateFloatAsState(
        if (isFocused && FeatureFlags2.INSTANCE.isFlagEnabled()) 1.01f else 1f,
        AppMotion.floatSpec,
        label = "inputFocusScale"
    )
    // The label sits 6% larger while the field is unfocused and empty, and settles to normal size
    // once it gains focus or text.
    val labelPopScale by animateFloatAsState(
        if (!isFocused && textFieldValue.text.isEmpty()) 1.06f else 1f,
        AppMotion.popSpec,
        label = "inputLabelFloat"
    )

    // Horizontal offset in pixels that the TextField's graphicsLayer applies; it rests at 0
    // between shakes.
    val shakeOffset = remember { Animatable(0f) }
    // 10 dp turned into pixels with the current density, for example 30 px at density 3.
    val shakeAmplitude = with(LocalDensity.current) { 10.dp.toPx() }

    // Shake the field horizontally whenever the status changes to an error
    LaunchedEffect(System.identityHashCode(inputFieldState.status)) {
        // The key is the status object's identity hash, not its equality, so a newly built
        // ErrorStatus shakes again even when it equals the last one; any other status stops here.
        if (!isErrorState) return@LaunchedEffect
        // Snapping to 0 first restarts from rest if a previous shake is still running.
        shakeOffset.snapTo(0f)
        shakeOffset.animateTo(
            0f,
            keyframes {
                // With a 10 dp amplitude the offset runs 0 at 0 ms, -10 dp at 55, +10 dp at 115,
                // -6 dp at 175, +4.5 dp at 235 and 0 at 300, a wobble that dies down.
                durationMillis = 300
                0f at 0
                -shakeAmplitude at 55
                shakeAmplitude at 115
                -shakeAmplitude * 0.6f at 175
                shakeAmplitude * 0.45f at 235
                0f at 300
            }
        )
    }

    Box(
        modifier = modifier
    ) {
        Column {
            // Remembered, so the same requester stays attached to the TextField across
            // recompositions.
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current

            // Optionally focus the field on first composition and move the cursor to the end
            LaunchedEffect(Unit) {
                if (!inputFieldState.shouldTriggerFocus) return@LaunchedEffect
                // Runs once, since the key is Unit; the keyboard is shown 100 ms after the focus
                // request, and then the cursor moves to the end of any seeded text.
                focusRequester.requestFocus()
                delay(100)
                keyboardController?.show()
                textFieldValue = textFieldValue.copy(selection = TextRange(textFieldValue.text.length))
            }

            TextField(
                value = textFieldValue,
                onValueChange = { newValue ->
                    // Allow typing up to maxLength; trim if pasted/longer
                    if (newValue.text.length <= maxLength) {
                        textFieldValue = newValue
                        onValueChange(newValue.text)
                    } else {
                        // Example: with maxLength 5, a paste giving "abcdefg" keeps "abcde", puts
                        // the cursor at 5 and sets the composition to null.
                        val trimmed = newValue.text.take(maxLength)
                        textFieldValue = newValue.copy(trimmed, TextRange(trimmed.length), null)
                        onValueChange(trimmed)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // The layer comes before height and border in the chain, so the border is
                        // drawn inside it and shakes and scales together with the field.
                        translationX = shakeOffset.value
                        scaleX = focusScale
                        scaleY = focusScale
                    }
                    .height(dimensionResource(R.dimen.input_field_height))
                    .border(
                        BorderStroke(animatedBorderWidth, borderColor),
                        RoundedCornerShape(dimensionResource(R.dimen.input_field_spacing_small))
                    )
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        isFocused = focusState.isFocused
                        // isFocused feeds the border, the scale, the label pop and the required
                        // badge; the caller is told of every focus change as well.
                        onFocusChange(focusState.isFocused)
                    },
                enabled = inputFieldState.status !is DisabledStatus,
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Default,
                    letterSpacing = 0.01.sp,
                    lineHeight = 20.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                ),
                label = if (inputFieldState.labelTextResource != null) {
                    {
                        Text(
                            text = stringResource(inputFieldState.labelTextResource),
                            modifier = Modifier.graphicsLayer {
                                scaleX = labelPopScale
                                scaleY = labelPopScale
                                // An origin of (0, 0.5) scales from the label's left edge at
                                // mid-height, so the pop grows to the right and the label's start
                                // stays in place.
                                transformOrigin = TransformOrigin(0f, 0.5f)
                            },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                } else {
                    null
                },
                placeholder = {
                    if (inputFieldState.placeholder != null) {
                        FsText(
                            text = stringResource(inputFieldState.placeholder),
                            color = placeholderColor,
                            style = bodyTextStyle
                        )
                    }
                },
                leadingIcon = leadingIcon,
                trailingIcon = trailingContent,
                isError = inputFieldState.status is ErrorStatus,
                visualTransformation = if (inputFieldState.isPasswordType && !showPassword) {
                    // Masking applies only while the local showPassword flag is false; a field
                    // that is not a password type never masks.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
                keyboardOptions = keyboardOptions ?: KeyboardOptions.Default,
                singleLine = true,
                shape = RoundedCornerShape(dimensionResource(R.dimen.input_field_spacing_small)),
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
                    focusedLabelColor = if (inputFieldState.status is DefaultStatus && inputFieldState.status.isRequired) {
                        // A required default field uses requiredLabelColor when focused; the
                        // indicator colors above are transparent because the border modifier draws
                        // the outline.
                        requiredLabelColor
                    } else {
                        focusedLabelColor
                    },
                    unfocusedLabelColor = unfocusedLabelColor,
                    disabledLabelColor = disabledLabelColor
                )
            )

            Spacer(Modifier.height(dimensionResource(R.dimen.input_field_spacing_small)))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (inputFieldState.supportingText != null) {
                    FsText(
                        text = stringResource(inputFieldState.supportingText),
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.input_field_padding_horizontal))
                            .wrapContentWidth(),
                        color = helperTextColor,
                        style = captionTextStyle
                    )
                }
                // The weighted spacer pushes the counter to the end whether or not supporting text
                // is present.
                Spacer(Modifier.weight(1f))
                if (inputFieldState.showCounter) {
                    val remaining = maxLength - textFieldValue.text.length
                    // The typed count switches to the error color once few enough characters remain
                    val warningThreshold = inputFieldState.counterWarningRemaining?.takeIf { remaining <= it }
                    // Example: with maxLength 50 and counterWarningRemaining 5, the count turns to
                    // the error color at 45 characters (5 left) but not at 44; with no threshold
                    // it never changes color.
                    val warningColor = warningThreshold?.let { LocalAppColors.current.error }
                    FsAnnotatedText(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(color = warningColor ?: counterColor)) {
                                append(textFieldValue.text.length.toString())
                            }
                            // Only the typed count takes the warning color; the "/max" part keeps
                            // the counter color, as in "45/50".
                            append("/$maxLength")
                        },
                        textAlign = TextAlign.End,
                        color = counterColor,
                        style = captionTextStyle
                    )
                }
            }
        }

        // The badge overlays the Box's top-end corner only for a required default field that is
        // unfocused and empty; focusing or typing hides it.
        if (inputFieldState.status is DefaultStatus && inputFieldState.status.isRequired && !isFocused &&
            textFieldValue.text.isEmpty()
        ) {
            // Its surface-colored background covers what lies beneath the badge, and the inner
            // horizontal padding widens that patch on both sides.
            FsText(
                text = stringResource(R.string.input_field_required),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = dimensionResource(R.dimen.input_field_padding_horizontal))
                    .background(LocalAppColors.current.surface)
                    .padding(horizontal = dimensionResource(R.dimen.input_field_spacing_small)),
                color = LocalAppColors.current.error,
                style = captionTextStyle
            )
        }
    }
}
