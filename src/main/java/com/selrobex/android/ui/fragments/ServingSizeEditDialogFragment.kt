/*
 * Shows a dialog for editing a food item's portion, with a numeric quantity field and a dropdown
 * of serving options backed by ServingSizeEditDialogViewModel. On entry the dialog hands the food
 * item to the view model, then listens to its state and rewrites the quantity text whenever a
 * serving option is selected. Typed text passes through a character filter, formatDecimalInput and
 * limitInputLength before it is stored. Choosing an option or pressing Cancel sends an action to
 * the view model. Save parses the text and calls onSave only when the view model returns an
 * updated item.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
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
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrobex.android.AppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.cores.core_common_utils.utils.formatDecimal
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble
import com.selrobex.android.inputTextStyle
import com.selrobex.android.styledText
import com.selrobex.android.titleTextStyle
import com.selrobex.android.ui.composables.FoodItemModel
import com.selrobex.android.viewmodel.ServingEditAction
import com.selrobex.android.viewmodel.ServingSizeEditDialogViewModel
import kotlinx.coroutines.launch
import com.selrobex.android.R

/**
 * The quantity text lives only in local Compose state until Save, while the serving options and
 * the selected option come from the view model's state. The three callbacks map to three exits:
 * onDismiss for a back press or an outside tap, onCancel after the cancel action has reached the
 * view model, and onSave with the item the view model returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServingSizeEditDialog(
    foodItem: FoodItemModel,
    viewModel: ServingSizeEditDialogViewModel = viewModel(),
    onCancel: () -> Unit,
    onSave: (FoodItemModel) -> Unit,
    onDismiss: () -> Unit,
) {
    // The Save coroutine runs in this scope, so it is cancelled if the dialog leaves composition
    // before updateQuantity finishes, and onSave is then never called.
    val coroutineScope = rememberCoroutineScope()
    // The context is needed only by toSelroBexDouble when Save is pressed.
    val context = LocalContext.current
    // Each new state recomposes the dialog, and collectAsStateWithLifecycle pauses collection
    // while the lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember evaluates this initial value only on the first composition, so it shows whatever
    // quantity the view model held before initWithFoodItem ran, or an empty field if that was
    // null. Later values reach the field only through the collector below.
    var portionQuantity by remember { mutableStateOf(TextFieldValue(state.currentQuantity?.formatDecimal() ?: "")) }

    // The Unit key runs this once per entry into composition, so a different foodItem passed on
    // recomposition does not re-initialise the view model. collect never returns on its own and is
    // cancelled when the dialog leaves composition.
    LaunchedEffect(Unit) {
        viewModel.initWithFoodItem(foodItem)
        viewModel.state.collect { newState ->
            if (newState.selectedServingOption != null) {
                // The current quantity takes priority, and the option's default amount is used
                // only when there is none. This is how a serving option change rewrites the field.
                val v = newState.currentQuantity ?: newState.selectedServingOption.defaultAmount
                val text = v.formatDecimal()
                // The cursor is placed at the end of the new text. Any state emission with a
                // selected option replaces whatever the user has typed.
                portionQuantity = TextFieldValue(text, selection = TextRange(text.length))
            }
        }
    }

    // Dismissal by back press or outside tap calls only onDismiss and sends no action to the view
    // model, unlike Cancel.
    Dialog(onDismissRequest = { onDismiss() }) {
        Box(
            Modifier
                .wrapContentSize()
                .background(
                    AppColors.current.background(),
                    RoundedCornerShape(dimensionResource(R.dimen.dialog_corner_radius))
                )
                .padding(
                    start = dimensionResource(R.dimen.padding_large),
                    top = dimensionResource(R.dimen.dialog_padding_top),
                    end = dimensionResource(R.dimen.padding_large),
                    bottom = dimensionResource(R.dimen.padding_medium)
                )
        ) {
            val focusManager = LocalFocusManager.current
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current
            // Menu open/closed state is local to the dialog and resets if the dialog leaves
            // composition.
            var servingTypeDropDownMenuExpanded by remember { mutableStateOf(false) }
            Column(horizontalAlignment = Alignment.Start) {
                styledText(
                    text = stringResource(R.string.dialog_title),
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.padding_medium)),
                    color = AppColors.current.textTitle(),
                    style = titleTextStyle,
                )
                Spacer(Modifier.height(dimensionResource(R.dimen.padding_large)))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The colour is read during composition and captured by the drawBehind lambda,
                    // which runs later in the draw phase.
                    val dividerColor = AppColors.current.divider()
                    Image(
                        painter = painterResource(R.drawable.ic_portion_quantity),
                        contentDescription = "",
                        modifier = Modifier.wrapContentSize(),
                        colorFilter = ColorFilter.tint(AppColors.current.iconPrimary())
                    )
                    // The whole underlined row is clickable because the text field only wraps its
                    // content and may be very narrow, for example when it is empty.
                    Row(
                        modifier = Modifier
                            .height(40.dp)
                            .padding(
                                start = dimensionResource(R.dimen.padding_small),
                                end = dimensionResource(R.dimen.padding_medium)
                            )
                            .fillMaxWidth()
                            .drawBehind {
                                // Underline along the bottom edge
                                val strokeWidth = 1.dp.toPx()
                                // Drawn at y = size.height, the line sits on the row's bottom edge
                                // across its full width.
                                drawLine(
                                    color = dividerColor,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = strokeWidth
                                )
                            }
                            .clickable {
                                // This works only because focusRequester is attached to the text
                                // field's modifier below. The keyboard controller may be null, in
                                // which case only focus moves.
                                focusRequester.requestFocus()
                                keyboardController?.show()
                            }
                    ) {
                        // Both '.' and ',' are accepted so either decimal separator can be typed;
                        // the Save check and toSelroBexDouble deal with the comma.
                        val digitsCharacters = "0123456789.,"
                        // Every edit is filtered, then formatted, then length-limited, and the
                        // cursor is forced to the end. For example, "1,2,34567" drops the second
                        // comma to become "1,234567", the fraction is cut to two places giving
                        // "1,23", and that fits the seven-character limit.
                        BasicTextField(
                            value = portionQuantity,
                            onValueChange = { newValue ->
                                val filtered = newValue.text.filter { digitsCharacters.contains(it) }
                                val limited = limitInputLength(formatDecimalInput(filtered, 2), 4, 7)
                                portionQuantity = portionQuantity.copy(
                                    text = limited,
                                    selection = TextRange(limited.length)
                                )
                            },
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(
                                    start = 2.dp,
                                    top = dimensionResource(R.dimen.padding_xsmall),
                                    bottom = dimensionResource(R.dimen.padding_xsmall)
                                )
                                .align(Alignment.Bottom)
                                .background(Color.Transparent)
                                .focusRequester(focusRequester)
                                .clickable {
                                    // Tapping the field selects all of its text, so the next
                                    // keystroke replaces it. onValueChange then moves the cursor
                                    // back to the end.
                                    portionQuantity = portionQuantity.copy(
                                        selection = TextRange(0, portionQuantity.text.length)
                                    )
                                    focusRequester.requestFocus()
                                    keyboardController?.show()
                                },
                            textStyle = inputTextStyle.textStyle.copy(color = AppColors.current.primary()),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(onDone = {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            }),
                            singleLine = true,
                            cursorBrush = SolidColor(AppColors.current.primary()),
                        )
                    }
                }
                Spacer(Modifier.height(dimensionResource(R.dimen.padding_large)))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val dividerColor = AppColors.current.divider()
                    Image(
                        painter = painterResource(R.drawable.ic_serving_type),
                        contentDescription = "",
                        modifier = Modifier.wrapContentSize(),
                        colorFilter = ColorFilter.tint(AppColors.current.iconSecondary())
                    )
                    // weight(1f) makes this row take the width left after the icon, so the
                    // dropdown anchor does not push the icon out.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .padding(
                                start = dimensionResource(R.dimen.padding_small),
                                end = dimensionResource(R.dimen.padding_medium)
                            )
                            .fillMaxWidth()
                            .drawBehind {
                                // Underline along the bottom edge
                                val strokeWidth = 1.dp.toPx()
                                drawLine(
                                    color = dividerColor,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = strokeWidth
                                )
                            }
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // A tap anywhere on the row toggles the menu. Passing indication =
                                // null means no ripple is drawn.
                                servingTypeDropDownMenuExpanded = !servingTypeDropDownMenuExpanded
                            }
                    ) {
                        ExposedDropdownMenuBox(
                            expanded = servingTypeDropDownMenuExpanded,
                            onExpandedChange = {
                                servingTypeDropDownMenuExpanded = !servingTypeDropDownMenuExpanded
                            }
                        ) {
                            // The anchor shows the selected option's description, or nothing while
                            // no option is selected or the option has no description.
                            styledText(
                                text = state.selectedServingOption?.description ?: "",
                                modifier = Modifier
                                    .menuAnchor()
                                    .align(Alignment.CenterVertically),
                                color = AppColors.current.textTitle(),
                                style = bodyMediumStyle,
                            )
                            // A tap outside the menu only closes it and leaves the selection
                            // unchanged.
                            ExposedDropdownMenu(
                                expanded = servingTypeDropDownMenuExpanded,
                                onDismissRequest = { servingTypeDropDownMenuExpanded = false }
                            ) {
                                // The index sent to the view model comes from indexOf, which
                                // returns the first equal element. If two options compare equal,
                                // picking either one selects the first.
                                state.servingOptions.forEach { portion ->
                                    DropdownMenuItem(
                                        text = {
                                            styledText(
                                                text = portion.description ?: "",
                                                style = bodyMediumStyle,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2,
                                            )
                                        },
                                        onClick = {
                                            viewModel.processIntent(ServingEditAction.OnServingOptionChanged(state.servingOptions.indexOf(portion)))
                                            servingTypeDropDownMenuExpanded = false
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(dimensionResource(R.dimen.spacing_xlarge)))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Cancel notifies the view model before calling onCancel, so the view model
                    // sees the action even if onCancel removes the dialog.
                    Text(
                        text = stringResource(R.string.cancel).uppercase(),
                        modifier = Modifier
                            .clickable {
                                viewModel.processIntent(ServingEditAction.OnCancelClicked.instance)
                                onCancel()
                            }
                            .padding(
                                horizontal = dimensionResource(R.dimen.padding_medium),
                                vertical = dimensionResource(R.dimen.padding_xsmall)
                            ),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = AppColors.current.textSecondary(),
                            fontSize = dimensionResource(R.dimen.button_text_size).value.sp,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 1.25.sp
                        )
                    )
                    // This is recomputed on each recomposition as the text changes. Commas become
                    // dots, so "0,5" parses to 0.5 and enables Save, while ".", "" and "0" leave
                    // it disabled.
                    val quantity = portionQuantity.text.trim().toString().replace(',', '.').toDoubleOrNull()
                    // Save requires a parsed value greater than zero. With isSaveEnabled false,
                    // the clickable below ignores taps.
                    val isSaveEnabled = quantity != null && quantity > 0.0
                    Text(
                        text = stringResource(R.string.save).uppercase(),
                        modifier = Modifier
                            .clickable(enabled = isSaveEnabled) {
                                // onSave runs only when updateQuantity returns a non-null item.
                                // Otherwise the dialog stays open and nothing is reported to the
                                // caller.
                                coroutineScope.launch {
                                    // The submitted value is parsed with the context-aware
                                    // toSelroBexDouble, not the comma-to-dot rule used for the enable
                                    // check.
                                    viewModel.updateQuantity(portionQuantity.text.toSelroBexDouble(context))
                                        ?.let { onSave(it) }
                                }
                            }
                            .padding(
                                horizontal = dimensionResource(R.dimen.padding_medium),
                                vertical = dimensionResource(R.dimen.padding_xsmall)
                            ),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = AppColors.current.primary(),
                            fontSize = dimensionResource(R.dimen.button_text_size).value.sp,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 1.25.sp
                        )
                    )
                }
            }
        }
    }
}

// Keeps digits and the first decimal separator, truncating the fraction to maxDecimalPlaces.
private fun formatDecimalInput(input: String, maxDecimalPlaces: Int): String {
    // Characters other than digits and '.' or ',' are skipped, and the kept separator keeps its
    // original character, so a comma stays a comma.
    val result = StringBuilder()
    var hasDecimalSeparator = false
    // This is an index into input, not into result. The two match only when nothing but digits
    // precedes the first separator, which the pre-filtered text from onValueChange guarantees.
    var decimalSeparatorIndex = -1
    for ((index, char) in input.withIndex()) {
        when {
            char.isDigit() -> result.append(char)
            // Only the first separator is kept, and later ones are dropped while the digits around
            // them are kept, so "1.2.3" becomes "1.23".
            char == '.' || char == ',' -> if (!hasDecimalSeparator) {
                hasDecimalSeparator = true
                decimalSeparatorIndex = index
                result.append(char)
            }
        }
    }
    // decimalSeparatorIndex is set whenever hasDecimalSeparator is, so both parts of this test are
    // true together.
    if (hasDecimalSeparator && decimalSeparatorIndex >= 0) {
        // For example, with "3.14159", result has length 7 and the separator is at index 1, giving
        // a fraction length of 5.
        val decimalPartLength = result.length - decimalSeparatorIndex - 1
        if (decimalPartLength > maxDecimalPlaces) {
            // Continuing "3.14159" with two places, substring(0, 1 + 2 + 1) gives "3.14". A
            // trailing separator with no fraction, as in "12.", is never cut.
            return result.substring(0, decimalSeparatorIndex + maxDecimalPlaces + 1)
        }
    }
    // This is reached when there is no separator or the fraction already fits. An empty input
    // returns an empty string.
    return result.toString()
}

/**
 * Truncates from the end only, with a limit that depends on whether the text contains a separator.
 * This is why the dialog passes text that has already been formatted.
 */
fun limitInputLength(
    input: String,
    maxIntegerDigits: Int,
    maxLengthWithSeparator: Int,
): String {
    val hasDecimalPoint = input.contains(".") || input.contains(",")
    // Without a separator, maxIntegerDigits caps the whole string. With one, only the total length
    // is capped, so with 4 and 7 "98765" becomes "9876" but "12345.6" passes unchanged.
    val l = if (hasDecimalPoint) maxLengthWithSeparator else maxIntegerDigits
    // take returns the whole string when it is shorter than the limit, so short and empty inputs
    // are unchanged.
    return input.take(l)
}
