package com.selrobex.list_selector

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.android.LocalAppColors
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldState

@Composable
fun ListSelector(
    modifier: Modifier = Modifier,
    items: List<ListSelectorItemData>,
    itemHeight: Dp = 60.dp,
    mode: SelectionMode = SelectionMode.MULTIPLE, // Default mode is MULTIPLE
    selectedIndex: Int? = null, // The maximum number of selections allowed, default is the size of the list
    onSelectedIndexChange: (List<Int>) -> Unit = {}, // Callback when the selected index changes, giving multiple index values
    dividerHeight: Dp = 0.dp, // Height of the divider between items, typically set to 0.dp
    inputFieldState: InputFieldState? = null, // Optional input field state, will be previewed if the last item is selected and is different from null
    inputFieldLabel: String? = null, // Optional label for the input field
    onInputTextChange: ((String) -> Unit)? = null, // Optional text change callback for the input field
    onInputAction: (() -> Unit)? = null, // Optional action callback for the input field
    onInputFocusChange: ((Boolean) -> Unit)? = null // Optional focus change callback for the input field
) {
    // Despite its name, this caps how many items may be checked in MULTIPLE mode. For example,
    // selectedIndex 2 with five items allows two checked. SINGLE ignores it.
    val maxLimit = selectedIndex ?: items.size // If selectedIndex is null, set it to the size of the list

    // The selection is read from items, not kept here, so the caller must pass back items with
    // updated isChecked for a change to show.
    val handleItemCheckedChange = { index: Int, isChecked: Boolean ->
        val currentCheckedIndices = items.filter { it.isChecked }
            .map { it.itemIndex }

        val updatedChecked = currentCheckedIndices.toMutableList()

        if (isChecked) updatedChecked.add(index) else updatedChecked.remove(index)

        val newChecked = when (mode) {
            SelectionMode.SINGLE -> if (isChecked) listOf(index) else emptyList()
            // Over the cap, the previous selection is still reported, so the callback fires with
            // the old list.
            SelectionMode.MULTIPLE -> if (updatedChecked.size <= maxLimit) updatedChecked else currentCheckedIndices
        }
        onSelectedIndexChange(newChecked)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        items.forEachIndexed { index, item ->
            key(item.itemIndex) {
                // In SINGLE mode an uncheck is never forwarded, so the checked item stays checked
                // until another is chosen.
                ListSelectorItem(
                    titleText = item.titleText,
                    subtitleText = item.supportingText,
                    iconRes = item.checkedLeadingIcon,
                    iconTint = item.uncheckedLeadIconColor ?: LocalAppColors.current.uncheckedIconColor,
                    selectedIconTint = item.checkedLeadIconColor ?: LocalAppColors.current.checkedIconColor,
                    unselectedIconRes = item.uncheckedLeadingIcon,
                    type = item.selectionComponentType,
                    trailingIconRes = item.checkedIcon,
                    minHeight = itemHeight,
                    selected = item.isChecked,
                    alwaysShowSubtitle = item.isSupportingTextDefault,
                    disabled = item.disabled,
                    onCheckedChange = { boolean ->
                        if (mode != SelectionMode.SINGLE || !items.contains(item) || boolean)
                            handleItemCheckedChange(
                                item.itemIndex,
                                boolean
                            )
                    }
                )
                // Add Divider between items, except after last item
                if (index < items.size - 1) {
                    Spacer(Modifier.height(dividerHeight))
                }
            }
        }
        // The input field needs both a state and a text callback. The spacer is added even while
        // the field stays hidden.
        if (inputFieldState != null && onInputTextChange != null) {
            Spacer(Modifier.height(dividerHeight))
            // With an empty items list, the field stays hidden.
            if (items.lastOrNull()?.isChecked == true) {
                CustomInputField(
                    modifier = Modifier.fillMaxWidth(),
                    inputFieldState = inputFieldState,
                    maxLength = 100,
                    onValueChange = { string -> onInputTextChange(string) },
                    onFocusChange = { onInputFocusChange?.invoke(it) },
                    onClear = { onInputAction?.invoke() },
                )
            }
        }
    }
}
