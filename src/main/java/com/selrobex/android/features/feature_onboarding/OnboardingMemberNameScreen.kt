/*
 * Renders the onboarding step where the user types a member name, with a scrolling row of tappable
 * name suggestions below it. Each edit is sent to the caller at once as NameChanged and is also
 * pushed into a local flow, which sends the settled value as DebouncedNameChanged. Choosing a
 * suggestion takes both paths and then sends SuggestionClicked. When the screen first composes, it
 * reports the email unless that same email was already reported. The suggestions hide, with an
 * exit animation chosen by a feature flag, once the name is valid and at least three trimmed
 * characters long.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import callouts.CalloutText
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.FsText
import com.selrobex.android.HeadlineMedium
import com.selrobex.android.HeadlineSmallBold
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.component_button.expressivePressScale
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import onboarding.OnboardingUiEvent

@Composable
fun MemberNameSuggestionChip(
    memberNameSuggestion: String,
    onClick: (String) -> Unit,
) {
    // One interaction source feeds the press scale, the pressed-state read and the clickable, so a
    // single press drives both the scale and the background tint.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val textColor = LocalAppColors.current.onSurface
    // The clickable has a null indication, so this tint and the scale are the only visual feedback
    // for a press.
    val backgroundColor = if (isPressed) LocalAppColors.current.pressed else Color.Transparent
    Box(
        modifier = Modifier
            .expressivePressScale(interactionSource)
            .clip(RoundedCornerShape(dimensionResource(R.dimen.spacingSmall)))
            .background(color = backgroundColor)
            .border(
                dimensionResource(R.dimen.borderWidth),
                LocalAppColors.current.outline,
                RoundedCornerShape(dimensionResource(R.dimen.spacingSmall)),
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick(memberNameSuggestion) },
            )
            .padding(
                horizontal = dimensionResource(R.dimen.chipPaddingHorizontal),
                vertical = dimensionResource(R.dimen.chipPaddingVertical),
            ),
    ) {
        FsText(
            text = memberNameSuggestion,
            style = bodyLargeStyle,
            color = textColor,
            maxLines = 1,
        )
    }
}

@Composable
fun MemberNameSuggestionChipList(
    suggestionList: List<String>,
    onClick: (String) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.spacingLarge)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacingSmall)),
    ) {
        // Each suggestion string is its own key, and LazyRow rejects duplicate keys, so the list
        // must not repeat a string.
        items(
            suggestionList,
            key = { it },
        ) { suggestion ->
            MemberNameSuggestionChip(
                memberNameSuggestion = suggestion,
                onClick = { onClick(it) },
            )
        }
    }
}

@Composable
internal fun OnboardingMemberNameScreen(
    state: MemberNameState,
    memberName: String,
    email: String,
    isNextEnabled: Boolean = false,
    onUiEvent: (OnboardingUiEvent) -> Unit,
) {
    // Saved across recreation, so coming back with the same email does not send EmailChanged
    // again. The null start means the first entry always sends it.
    val lastEmailOnEnter = rememberSaveable { mutableStateOf<String?>(null) }
    // Keyed on Unit, so this runs only when the screen enters composition. An email that changes
    // while the screen stays shown is not reported from here.
    LaunchedEffect(Unit) {
        if (lastEmailOnEnter.value != email) {
            lastEmailOnEnter.value = email
            onUiEvent(OnboardingUiEvent.EmailChanged(email))
        }
    }

    // Seeded once from memberName. After that only the field and chip callbacks below update it,
    // and a new memberName from the caller does not reset it.
    val nameInput = remember { MutableStateFlow(memberName) }
    LaunchedEffect(Unit) {
        // The starting value also passes through, so the initial name is sent about 500 ms after
        // entry. For example, typing "Ann", then "Anna", then back to "Ann" within 500 ms of each
        // other sends "Ann" once. If "Ann" was the last value sent, distinctUntilChanged drops it.
        nameInput.debounce(500).distinctUntilChanged().collectLatest { name ->
            onUiEvent(OnboardingUiEvent.DebouncedNameChanged(name))
        }
    }
    val horizontalPaddingModifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacingLarge))
    // The title uses the larger, non-bold headline only while the next step is enabled.
    val textStyle =
        if (isNextEnabled) {
            HeadlineMedium
        } else {
            HeadlineSmallBold
        }
    val textColor = LocalAppColors.current.onBackground
    FsText(
        text = stringResource(R.string.onboardingTitle),
        modifier = horizontalPaddingModifier,
        textAlign = TextAlign.Start,
        style = textStyle,
        color = textColor,
    )
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacingLarge)))
    Box(modifier = horizontalPaddingModifier.fillMaxWidth()) {
        // The field is controlled: it shows memberName from the caller. NameChanged must therefore
        // be sent at once for a keystroke to appear, while nameInput only feeds the debounced
        // path.
        CustomInputField(
            modifier = Modifier.fillMaxWidth(),
            text = memberName,
            onValueChange = { newValue ->
                onUiEvent(OnboardingUiEvent.NameChanged(newValue))
                nameInput.value = newValue
            },
            onClear = {
                onUiEvent(OnboardingUiEvent.NameChanged(""))
                nameInput.value = ""
            },
            inputFieldState =
                state.inputFieldState,
        )
    }

    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacingMedium)))

    // Suggestions stay visible while the name is invalid or shorter than three characters
    val showSuggestions =
        state.memberNameSuggestion.isNotEmpty() &&
            (state.inputFieldState.status is InputFieldStatus.ErrorStatus || memberName.trim().length < 3)
    // With the flag on, the suggestions fade out over 200 ms and shrink using the shared size
    // spec. With it off, the fade takes zero time and the shrink uses its default spec.
    val exitTransition =
        if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
            fadeOut(animationSpec = tween(200)) + shrinkVertically(AnimationSpecs.sizeSpec)
        } else {
            fadeOut(animationSpec = tween(0)) + shrinkVertically()
        }

    // For example, " Jo " trims to two characters, so the suggestions stay visible even without an
    // error. "Joe" with no error status hides them. An empty suggestion list always hides them.
    // Enter is None, so they reappear without animation.
    AnimatedVisibility(
        visible = showSuggestions,
        enter = EnterTransition.None,
        exit = exitTransition,
    ) {
        Column {
            FsText(
                text = stringResource(R.string.suggestionsLabel),
                modifier = horizontalPaddingModifier,
                style = bodyMediumStyle,
                color = textColor,
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacingMedium)))
            // A chip tap reports the new name before SuggestionClicked. The debounced event for
            // that name follows about 500 ms later.
            MemberNameSuggestionChipList(
                state.memberNameSuggestion,
                onClick = { suggestion ->
                    onUiEvent(OnboardingUiEvent.NameChanged(suggestion))
                    nameInput.value = suggestion
                    onUiEvent(OnboardingUiEvent.SuggestionClicked)
                },
            )
        }
    }

    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacingLarge)))

    // Placed after the suggestions, this callout shows the generic error message on every
    // composition, with an empty title, empty action text and no action handler.
    CalloutText(
        modifier = horizontalPaddingModifier,
        title = "",
        message = stringResource(R.string.genericErrorMessage),
        icon = ImageVector.vectorResource(R.drawable.infoIcon),
        style = InlineCalloutsStyle.GrayThemeStyle,
        actionText = "",
        onActionClick = null,
    )
}
