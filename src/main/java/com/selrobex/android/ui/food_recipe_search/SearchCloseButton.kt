/*
 * Renders a small outlined close button labelled with the current search query. Tapping it sends
 * CloseButtonClicked to the screen's event handler. The class holds the state and the handler, and
 * invoke simply calls closeButton so an instance can be used like a composable.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.Dimensions
import com.selrobex.android.LocalAppColors
import com.selrobex.android.buttonLabelStyle
import com.selrobex.android.ui.fragments.SearchState
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.android.R.drawable as Drawables
import semantics.withTestTag

internal class SearchCloseButton(
    private val state: SearchState,
    private val onUIEvent: (FoodRecipeSearchAction) -> Unit
)
{
    /**
     * Takes the handler as a parameter instead of reading the field; closeButton passes in its
     * captured copy.
     */
    private fun dispatchCloseEvent(onUIEvent: (FoodRecipeSearchAction) -> Unit) {
        onUIEvent(FoodRecipeSearchAction.CloseButtonClicked)
    }

    @Composable
    fun closeButton() {
        val actionClose = onUIEvent
        // The test tag lets UI tests find this button.
        val closeButtonModifier = Modifier.withTestTag("food_search_button_close")
        // The button text is the query as held in state at composition time.
        val label = state.foodSearchQuery
        renderButton(
            closeButtonModifier,
            ComposeButtonType.ComposeButtonTypeOutline,
            ButtonSize2.SmallButtonSize(),
            Drawables.closeIcon,
            LocalAppColors.current.contentColor,
            Dimensions.closeIconSize(),
            text = label,
            textColor = LocalAppColors.current.contentColor,
            textStyle = buttonLabelStyle,
            borderColor = LocalAppColors.current.containerColor,
            enabled = true,
            onClick = { dispatchCloseEvent(actionClose) }
        )
    }

    @Composable
    operator fun invoke() = closeButton()
}
