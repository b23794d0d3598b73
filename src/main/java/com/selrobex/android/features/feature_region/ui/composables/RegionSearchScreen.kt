/*
 * Embeds a View-based search field in Compose and turns its input into region events. The factory
 * builds and configures the field, then wires text changes and the clear action to emit
 * FilterRegion through the caller's onUiEvent callback. It also starts an automatic transition on
 * each text change and on each filter show or hide, so size changes animate. Tapping the text area
 * focuses it and opens the keyboard.
 */
package com.selrobex.android.features.feature_region.ui.composables

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_utils.UIUtils
import events.UiEvent
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.FilterVisibilityListener
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

@Composable
fun SearchBar(
    onUiEvent: (UiEvent) -> Unit,
) {
    // The factory is remembered with onUiEvent as its key, so recompositions with the same
    // callback reuse one factory lambda instead of allocating a new one.
    AndroidView(
        factory = remember(onUiEvent) { { context: Context ->
            CustomSearchInputLayout(context).apply {
                helper.inputType = InputType.TYPE_CLASS_TEXT
                helper.setForceCloseIconVisible(true)
                helper.hintText = context.getString(StringIds.searchHint)
                helper.leadingIcon = ContextCompat.getDrawable(context, DrawableIds.searchIcon)
                helper.setTextWatcher(
                    object : TextWatcher {
                        // Only afterTextChanged acts; the other two callbacks are required by
                        // TextWatcher and left empty.
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // The transition starts before the event is sent, so changes within
                            // the search layout in the following frame are animated rather than
                            // jumping.
                            TransitionManager.beginDelayedTransition(
                                this@apply,
                                AutoTransition(),
                            )
                            // The full current text is sent on every edit, e.g. typing "No" then
                            // "r" emits FilterRegion("No") and then FilterRegion("Nor").
                            onUiEvent(RegionUiEvent.FilterRegion(s.toString()))
                        }
                    },
                )
                helper.filterListener = object : FilterVisibilityListener {
                    override fun show() {
                        TransitionManager.beginDelayedTransition(this@apply, AutoTransition())
                    }

                    override fun hide() {
                        TransitionManager.beginDelayedTransition(this@apply, AutoTransition())
                    }
                }
                helper.clearListener = object : CustomSearchInputLayout.OnActionListener {
                    override fun onAction() = onClearClick(onUiEvent, this@apply)
                }
                helper.editText.setOnClickListener { view -> focusAndShowKeyboard(view) }
                // Runs after every helper property above has been assigned; the leading icon
                // visibility is updated last, once the icon is set.
                helper.applyConfig()
                helper.updateLeadingIconVisibility()
            }
        } },
        modifier = Modifier
            .fillMaxWidth()
            .background(
                colorResource(ColorIds.searchBarBackground),
            )
            .padding(
                start = dimensionResource(Dimens.searchBarHorizontalPadding),
                top = dimensionResource(Dimens.searchBarVerticalPadding),
                end = dimensionResource(Dimens.searchBarHorizontalPadding),
                bottom = dimensionResource(Dimens.searchBarVerticalPadding),
            ),
        update = { view -> onLayoutReady(view) },
    )
}

private fun onClearClick(onRegionUiEvent: (UiEvent) -> Unit, view: View) {
    // Clearing the field is reported as a filter with an empty region name rather than as a
    // separate event.
    onRegionUiEvent(RegionUiEvent.FilterRegion(regionName = ""))
}

private fun onLayoutReady(view: CustomSearchInputLayout) {
}

private fun focusAndShowKeyboard(view: View) {
    // Focus is requested first so the keyboard opens for this view.
    view.requestFocus()
    UIUtils.showKeyboard(view)
}
