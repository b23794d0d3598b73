/*
 * Renders a full-width footer on the surface color with an optional centered hint line above a
 * filled "add new" button, and reports to the caller whether it is on screen. The hint's text,
 * style and color come from `hasResults` combined with `hasQuery` or `hasRecipes`. A query match
 * takes precedence over a recipes match. The button title depends only on `hasResults`. The footer
 * tells its caller it is present when it enters the composition and absent when it leaves, so the
 * caller can track its visibility without measuring layout.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.bodySmallEmphasisStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

@Composable
fun AddNewFooter(
    hasResults: Boolean = false,
    hasQuery: Boolean = false,
    hasRecipes: Boolean = false,
    showHint: Boolean = false,
    setIsAddNewFooterVisible: (Boolean) -> Unit,
    onAddNewBtnClicked: () -> Unit,
) {
    // Report the footer as visible while it is part of the composition
    DisposableEffect(Unit) {
        // The effect is keyed on `Unit`, so it runs once when the footer enters the composition,
        // and `onDispose` runs once when it leaves. Both calls use the setter captured at the
        // first composition, even if a different lambda is passed on a later recomposition.
        setIsAddNewFooterVisible(true)
        onDispose {
            setIsAddNewFooterVisible(false)
        }
    }
    // Both flags require `hasResults`. For example, with `hasResults`, `hasQuery` and `hasRecipes`
    // all true, both flags are true, and the `when` blocks below pick the query branch because it
    // is listed first.
    val isMatchFoundAndFoodqueryMatched = hasResults && hasQuery
    val isMatchesFoundAndRecipesMatched = hasResults && hasRecipes

    // Without results, the hint text is left out when showHint is set
    val shouldHideHint = !hasResults && showHint

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(AppDimens.spacing))
        // The hint is always shown when `hasResults` is true. With `hasResults` true but
        // `hasQuery` and `hasRecipes` both false, it shows the no-match text in the large primary
        // style. With `hasResults` false and `showHint` false, it also shows the no-match text.
        if (!shouldHideHint) {
            val footerText =
                when {
                    isMatchFoundAndFoodqueryMatched ->
                        stringResource(StringIds.addNewFooterQueryMatchHint)
                    isMatchesFoundAndRecipesMatched ->
                        stringResource(StringIds.addNewFooterRecipesMatchHint)
                    else ->
                        stringResource(StringIds.addNewFooterNoMatchHint)
                }
            // These branches mirror the order used for `footerText`, so the matched hints get the
            // medium secondary look and the no-match hint gets the large primary look. Keep the
            // three `when` blocks in the same order.
            val textStyle =
                when {
                    isMatchFoundAndFoodqueryMatched -> bodyMediumStyle
                    isMatchesFoundAndRecipesMatched -> bodyMediumStyle
                    else -> bodyLargeStyle
                }
            val textColor =
                when {
                    isMatchFoundAndFoodqueryMatched -> LocalAppColors.current.textSecondary
                    isMatchesFoundAndRecipesMatched -> LocalAppColors.current.textSecondary
                    else -> LocalAppColors.current.textPrimary
                }
            styledText(
                text = footerText,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppDimens.horizontalPadding),
                textAlign = TextAlign.Center,
                color = textColor,
                style = textStyle,
            )
        }
        // This spacer stays even when the hint is hidden, so the two spacings stack directly above
        // the button in that case.
        Spacer(modifier = Modifier.height(AppDimens.spacing))
        val addNewBtnTitle =
            if (hasResults) {
                stringResource(StringIds.addNewButtonTitleWithResults)
            } else {
                stringResource(StringIds.addNewButtonTitle)
            }
        // The button's text style is `bodySmallEmphasisStyle` with only the inner text style's
        // font weight forced to bold.
        renderButton(
            modifier = Modifier,
            type = ComposeButtonType.ComposeButtonTypeFilled,
            buttonSize = ButtonSize2.SmallButtonSize(),
            leadingIcon = DrawableIds.addNewIcon,
            leadingIconTint = LocalAppColors.current.buttonContent,
            iconSize = AppDimens.iconSize,
            text = addNewBtnTitle,
            textColor = LocalAppColors.current.buttonContent,
            textStyle = bodySmallEmphasisStyle.copy(
                textStyle = bodySmallEmphasisStyle.textStyle.copy(
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
            ),
            containerColor = LocalAppColors.current.primaryColor,
            onClick = { onAddNewBtnClicked() },
        )
        // Guarantees at least `bottomPadding` of empty space below the button, while still
        // allowing it to grow if the parent gives it more height.
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = AppDimens.bottomPadding),
        )
    }
}
