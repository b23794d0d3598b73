/*
 * Renders one tappable list entry for a food item: a name line, then a wrapping row holding the
 * quantity text with an inline drop-down icon and a description, plus a trailing icon and a
 * divider below. The raw quantity string is parsed to a number and formatted by
 * GeneralUtilsHolder.generalUtils.printFraction inside a coroutine. The result is stored in
 * saveable state, and that state feeds the remembered annotated string the Text displays. Taps
 * anywhere on the row go to onItemClicked, shown with a ripple in the app's ripple color.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.PlaceholderVerticalAlign

import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.ui.fragments.FoodImageCaptureDisplayComposableFragment

import kotlinx.coroutines.launch

/**
 * Every string parameter may be null. Null name, unit and description show as empty text, while a
 * null quantity is formatted as 0.0.
 */
@Composable
fun FoodItem(modifier: Modifier = Modifier,
             name:String?,
             quantity:String?,
             unit:String?,
             description:String?,
             onItemClicked: () -> Unit)
{
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts empty, so until the effect below writes it, the quantity line shows only the unit and
    // icon. rememberSaveable keeps the last formatted value across configuration changes.
    var formattedQuantity by rememberSaveable { mutableStateOf("") }

    // Keyed on quantity, so formatting reruns only when the quantity string changes. Null or
    // non-numeric input falls back to 0.0, so "abc" and null both format 0.0, while "1.5" formats
    // 1.5.
    LaunchedEffect(key1 = quantity) {
        coroutineScope.launch {
            val qty = quantity?.toDoubleOrNull() ?: 0.0
            // Writing this state triggers recomposition, which rebuilds quantityText because it is
            // a key of that remember.
            formattedQuantity =  GeneralUtilsHolder.generalUtils.printFraction(context,qty)
        }
    }

    val tertiaryTextColor = LocalAppColors.current.primaryText
    // The key "dropDownIcon" must match the id passed to appendInlineContent below, or the icon is
    // not drawn. The map is remembered per tint color, so the image lambda picks up a changed
    // primaryText color.
    val dropDownMap =
        remember(tertiaryTextColor) {
            // The placeholder is square, with both width and height set to the fragment's
            // defaultTextSize, and is vertically centred on the text.
            mapOf(
                "dropDownIcon" to InlineTextContent(
                    Placeholder(
                        FoodImageCaptureDisplayComposableFragment.defaultTextSize,
                        FoodImageCaptureDisplayComposableFragment.defaultTextSize,
                        PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    Image(
                        painterResource(DrawableIds.dropDownIcon),
                        contentDescription = "Drop Down Icon",
                        modifier = Modifier.fillMaxHeight(),
                        colorFilter = ColorFilter.tint(tertiaryTextColor)
                    )
                }
            )
        }

    // With formattedQuantity "2" and unit "cup" this builds "2 cup" followed by the icon. With an
    // empty formattedQuantity both the number and its trailing space are dropped, leaving "cup"
    // and the icon.
    val quantityText = remember(formattedQuantity, unit) {
        buildAnnotatedString {
            if(formattedQuantity.isNotEmpty()) {
                append(formattedQuantity)
                append(" ")
            }
            append(unit ?: "")
            appendInlineContent("dropDownIcon", "\u00b7")
        }
    }

    val interactionSource = remember { MutableInteractionSource() }

    // heightIn followed by wrapContentHeight lets the row grow past the minimum height for long
    // text. Because padding comes after clickable, the ripple and tap area include the vertical
    // padding.
    Row(modifier = modifier
            .fillMaxWidth()
            .background(LocalAppColors.current.background)
            .heightIn(min = AppDimens.itemMinHeight)
            .wrapContentHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = LocalAppColors.current.rippleColor
                ),
                onClick = { onItemClicked() }
            )
            .padding(vertical = AppDimens.itemVerticalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1 with fill set to false lets the column take only the width it needs, up to
        // the space left, which keeps room for the trailing icon.
        Column(modifier = Modifier
            .weight(1f, false)
                .padding(start = AppDimens.horizontalPadding, end = AppDimens.horizontalPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            styledText(name?:"",color = LocalAppColors.current.secondaryText, style = getBodyLargeStyle())

            // FlowRow moves the description onto its own line when it does not fit beside the
            // quantity text.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(dimensionResource(Dimens.flowRowHorizontalSpacing)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(Dimens.flowRowVerticalSpacing))) {
                Text(text = quantityText, style = getBodySmallEmphasisStyle().textStyle,
                        inlineContent = dropDownMap,
                        color = LocalAppColors.current.primaryText, modifier = Modifier.align(
                    Alignment.CenterVertically))

                // Non-breaking spaces keep the description from wrapping between words
                styledText((description?:"").replace(" ", "\u00A0"), modifier =
                Modifier.align(Alignment.CenterVertically), color = LocalAppColors.current.tertiaryText, style = getBodySmallEmphasisStyle())
            }
        }
        // Placed outside the weighted column, so it stays at the row's end.
        Icon(
            painter = painterResource(id = DrawableIds.itemTrailingIcon),
            contentDescription = "",
            modifier = Modifier.padding(end = AppDimens.horizontalPadding),
            tint = LocalAppColors.current.secondaryText
        )
    }

    // Emitted after the Row rather than inside it, so it sits below the clickable area and is
    // inset only at the start.
    Divider(modifier = Modifier.padding(start = AppDimens.horizontalPadding),
            thickness = dimensionResource(Dimens.dividerThickness), color = LocalAppColors.current.dividerColor)
}
