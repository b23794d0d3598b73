/*
 * A dropdown text field lets the user pick one string from options. A read-only, disabled
 * TextField anchors an ExposedDropdownMenu, and the remembered expanded flag drives the border,
 * the container colour, the chevron and the menu. Picking an item stores it in local text state,
 * reports it through onValueChange and closes the menu. Three LaunchedEffects work off that shared
 * state: one opens the menu when the value is empty, one scrolls to the current or default row on
 * opening, and one counts up revealed items for the flag-gated staggered entry animation.
 */
package com.selrobex.input_field

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getCaptionSmallStyle
import com.selrobex.android.styledText
import kotlinx.coroutines.delay

/**
 * menuMaxHeight is read as dp and caps the menu height. isCompact switches the text to 12sp
 * centred instead of 20sp start-aligned and drops the item start padding.
 */
@ExperimentalMaterial3Api
@Composable
fun FSComposeDropDownTextField(
    modifier: Modifier,
    options: List<String>,
    defaultOption: String,
    dropdownTextFieldColors: DropdownTextFieldColors,
    onValueChange: (String) -> (Unit),
    placeHolderText: String,
    menuMaxHeight: Float,
    isCompact: Boolean,
) {
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // This is the raw dp number of one row. It is multiplied by a row index to get a scroll offset
    // in dp.
    val itemHeight = dimensionResource(R.dimen.dropdown_item_height).value
    // Default scroll position: the line showing 5' 5" when nothing is selected yet
    val heightInDpOf5Feet5InchesLineText = (options.indexOf("5' 5\"") * itemHeight).toInt()
    // The offset is converted to pixels because ScrollState works in pixels.
    val distance = UIUtils.dpToPx(context, heightInDpOf5Feet5InchesLineText)

    // The state is remembered without a key, so defaultOption only seeds the first value and later
    // changes to it are ignored.
    val textState = remember { mutableStateOf(defaultOption) }
    val isFocusedState = remember { mutableStateOf(false) }
    val isExpandedState = remember { mutableStateOf(false) }
    val isExpanded: Boolean = isExpandedState.value
    val setExpanded: (Boolean) -> Unit = { value -> isExpandedState.value = value }
    val text: String = textState.value
    val isValueEmpty = text.isEmpty()

    // This flag makes only the first automatic opening wait. It also changes how focus events are
    // recorded.
    val hasAutoExpanded = remember { mutableStateOf(false) }
    // This counts how many leading items are shown during the staggered reveal. It is 0 while the
    // menu is closed.
    val revealedCount = remember { mutableIntStateOf(0) }

    // The effect runs again on every open or close. On opening, it scrolls the shared menu scroll
    // state to the selected row, or to the default row when the value is empty or not among the
    // options. For example, index 3 with 48dp rows scrolls to 144dp, converted to pixels.
    LaunchedEffect(isExpanded) {
        if (isExpanded) {
            if (isValueEmpty) {
                scrollState.scrollTo(distance)
            } else {
                val currentIndex = options.indexOf(textState.value)
                if (currentIndex >= 0) {
                    scrollState.scrollTo(UIUtils.dpToPx(context, (itemHeight * currentIndex).toInt()))
                } else {
                    scrollState.scrollTo(distance)
                }
            }
        }
    }

    // The effect is keyed on emptiness, so it fires each time the value turns empty and opens the
    // menu. The first time it waits 300 ms first; later times it opens at once.
    LaunchedEffect(isValueEmpty) {
        if (isValueEmpty) {
            if (!hasAutoExpanded.value) {
                delay(300)
            }
            isExpandedState.value = true
            hasAutoExpanded.value = true
        }
    }

    // Changing the key cancels the running loop, so closing mid-reveal stops it, and the reset to
    // 0 makes the next opening replay from the start.
    LaunchedEffect(isExpanded) {
        if (!isExpanded) {
            revealedCount.intValue = 0
            return@LaunchedEffect
        }
        // The stagger is capped at 8 steps of 28 ms. For 20 options, the count goes 1 to 8 over
        // about 224 ms, then jumps to 20 so the rest appear together.
        val count = minOf(options.size, 8)
        for (i in 1..count) {
            revealedCount.intValue = i
            delay(28)
        }
        revealedCount.intValue = options.size
    }

    ExposedDropdownMenuBox(
        expanded = isExpanded,
        onExpandedChange = { setExpanded(it) },
        modifier = modifier
            .background(dropdownTextFieldColors.borderColor)
    ) {
        // Colour and width follow the expanded state, not focus. When collapsed, the border uses
        // the background colour.
        val borderColorDependingOnFocus = if (isExpanded) dropdownTextFieldColors.focusedBorderColor else dropdownTextFieldColors.backgroundColor
        val borderWidth = if (isExpanded) dimensionResource(R.dimen.dropdown_border_width_expanded) else dimensionResource(R.dimen.dropdown_border_width)
        // The field is read-only and disabled, so the user cannot type. The text changes only
        // through textState writes.
        TextField(
            value = text,
            onValueChange = { textState.value = it },
            readOnly = true,
            enabled = false,
            modifier = Modifier
                .fillMaxSize()
                .menuAnchor()
                .border(
                    border = BorderStroke(borderWidth, borderColorDependingOnFocus),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.dropdown_corner_radius))
                )
                .onFocusChanged {
                    // Until the first automatic opening has happened, any focus event records the
                    // field as focused. After that it mirrors the real focus.
                    isFocusedState.value = if (hasAutoExpanded.value) it.isFocused else true
                },
            textStyle = TextStyle(
                color = dropdownTextFieldColors.inputTextColor,
                fontSize = if (isCompact) 12.sp else 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = if (isCompact) TextAlign.Center else TextAlign.Start,
                lineHeight = 24.sp,
            ),
            placeholder = {
                styledText(
                    text = placeHolderText,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = if (isCompact) TextAlign.Center else TextAlign.Start,
                    color = dropdownTextFieldColors.inputTextColor.copy(alpha = 0.4f),
                    style = if (isCompact) getCaptionSmallStyle() else getBodyMediumStyle()
                )
            },
            trailingIcon = {
                if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                    // With the flag on, one down arrow rotates between 0 and 180 degrees using a
                    // spring.
                    val chevronRotation = animateFloatAsState(
                        targetValue = if (isExpanded) 180f else 0f,
                        animationSpec = AnimationSpecs.moderateFastSpring<Float>(),
                        label = "dropdownChevronRotation"
                    )
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.pc_expand_arrow_down),
                        contentDescription = "expand icon",
                        modifier = Modifier.graphicsLayer {
                            rotationZ = chevronRotation.value
                        },
                        tint = LocalAppColors.current.iconTintColor()
                    )
                } else {
                    // With the flag off, the icon switches between the down and right arrows with
                    // no animation.
                    val imageVector = if (isExpanded) {
                        ImageVector.vectorResource(R.drawable.pc_expand_arrow_down)
                    } else {
                        ImageVector.vectorResource(R.drawable.pc_expand_arrow_right)
                    }
                    Icon(imageVector, contentDescription = "expand icon", tint = LocalAppColors.current.iconTintColor())
                }
            },
            singleLine = true,
            colors = TextFieldDefaults.colors().copy(
                focusedContainerColor = if (isExpanded) LocalAppColors.current.highlightedBackgroundColor() else LocalAppColors.current.surfaceColor(),
                unfocusedContainerColor = if (isExpanded) LocalAppColors.current.highlightedBackgroundColor() else LocalAppColors.current.surfaceColor(),
                focusedIndicatorColor = Color.Unspecified,
                unfocusedIndicatorColor = Color.Unspecified,
                disabledIndicatorColor = Color.Unspecified,
                errorIndicatorColor = Color.Unspecified,
            )
        )
        // The menu receives the same scrollState that the opening effect scrolls, which is how the
        // initial row position is applied.
        ExposedDropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { setExpanded(false) },
            modifier = Modifier
                .background(LocalAppColors.current.surfaceColor())
                .padding(vertical = dimensionResource(id = R.dimen.dropdown_vertical_padding))
                .heightIn(max = menuMaxHeight.dp),
            scrollState = scrollState
        ) {
            options.forEachIndexed { index, string ->
                val isItemVisible = !FeatureFlags2.INSTANCE.isFlagEnabled() || index < revealedCount.intValue
                // Hidden items fade to zero alpha, and visible ones animate to full.
                val itemAlpha = animateFloatAsState(
                    targetValue = if (isItemVisible) 1f else 0f,
                    animationSpec = AnimationSpecs.lowBounceFastSpring<Float>(),
                    label = "ddItemAlpha"
                )
                // The offset runs from 1 when hidden to 0 when visible and is scaled to pixels
                // below.
                val itemOffset = animateFloatAsState(
                    targetValue = if (isItemVisible) 0f else 1f,
                    animationSpec = AnimationSpecs.bouncyFastSpring<Float>(),
                    label = "ddItemShift"
                )
                DropdownMenuItem(
                    text = {
                        Text(
                            string,
                            modifier = if (isCompact) Modifier else Modifier.padding(start = dimensionResource(id = R.dimen.dropdown_item_text_start_padding)),
                            color = LocalAppColors.current.textColor(),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    },
                    onClick = {
                        textState.value = string
                        onValueChange(string)
                        setExpanded(false)
                    },
                    modifier = Modifier.graphicsLayer {
                        this.alpha = itemAlpha.value
                        // An offset of 1 shifts the item 10dp to the left, and 0 leaves it in
                        // place.
                        this.translationX = -itemOffset.value * 10.dp.toPx()
                    },
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(id = R.dimen.dropdown_item_horizontal_padding),
                        vertical = dimensionResource(id = R.dimen.dropdown_vertical_padding)
                    )
                )
            }
        }
    }
}
