/*
 * Renders the header slot of a search list: a separator, the empty-state content, a second
 * separator, then the add-new footer. The footer's callbacks become FoodRecipeSearchAction events
 * on the shared onUIEvent handler, so footer visibility changes and add-new taps go back to
 * whoever owns the search state.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors

class SearchHeaderItem(private val onUIEvent: (FoodRecipeSearchAction) -> Unit) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
    ) {
        drawHeaderContent()
    }

    @Composable
    private fun drawHeaderContent() {
        val colors = LocalAppColors.current
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(AppDimens.topSeparatorHeight)
                    .background(colors.separatorColor),
            )

            EmptyState()

            Spacer(modifier = Modifier.fillMaxWidth().height(AppDimens.bottomSeparatorHeight).background(colors.separatorColor))

            // The footer is always told there are no results, matching the EmptyState drawn above
            // it. Each visibility report it makes is forwarded as SetIfAddNewFooterVisible.
            AddNewFooter(
                hasResults = false,
                setIsAddNewFooterVisible = { isVisible -> toggleEvent(onUIEvent, isVisible) },
                onAddNewBtnClicked = { sendDefaultEvent(onUIEvent) }
            )
        }
    }

    /**
     * Wraps the reported flag in SetIfAddNewFooterVisible so the receiver can track whether the
     * footer is currently showing.
     */
    private fun toggleEvent(
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
        isVisible: Boolean,
    ) {
        onUIEvent(
            FoodRecipeSearchAction.SetIfAddNewFooterVisible(
                isVisible = isVisible
            )
        )
    }

    /**
     * Sends the argument-free OnAddNewFoodClicked action when the footer's add-new button is
     * tapped.
     */
    private fun sendDefaultEvent(
        onUIEvent: (FoodRecipeSearchAction) -> Unit,
    ) {
        onUIEvent(
            FoodRecipeSearchAction.OnAddNewFoodClicked
        )
    }

}
