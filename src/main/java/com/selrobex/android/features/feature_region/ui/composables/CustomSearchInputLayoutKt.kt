/*
 * Embeds a view-based search field in Compose and turns its events into RegionUiEvent.Record calls
 * that carry the current query. The factory builds and configures the view once. It wires text
 * changes and the clear button to onUiEvent, animates layout changes on edits and on show or hide,
 * and opens the keyboard on tap. The update block is empty, so nothing is re-applied on
 * recomposition.
 */
package com.selrobex.android.features.feature_region.ui.composables

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.CustomSearchInputLayout
import com.selrobex.android.ui.customviews.SearchInputVisibilityListener

import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as DrawableResources
import com.selrobex.android.R.string as StringResources

@Composable
fun CustomSearchInputLayOut(onUiEvent: (RegionUiEvent) -> Unit) {
    // The background is applied before the padding, so the search color fills the padded area too.
    // The padding is given in the order start, top, end, bottom.
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = ColorResources.searchBackground))
            .padding(
                dimensionResource(id = DimenResources.searchHorizontalPadding),
                dimensionResource(id = DimenResources.searchVerticalPadding),
                dimensionResource(id = DimenResources.searchHorizontalPadding),
                dimensionResource(id = DimenResources.searchVerticalPadding),
            ),
        factory = { context ->
            CustomSearchInputLayout(context).apply {
                helper.setInputType(InputType.TYPE_CLASS_TEXT)
                helper.setClearButtonEnabled(true)
                helper.setHint(context.getString(StringResources.searchHint))
                helper.setLeadingIcon(ContextCompat.getDrawable(context, DrawableResources.searchIcon))
                helper.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Animates whatever layout change this edit causes inside the layout, then
                        // reports the whole text. A null Editable would be sent as the string
                        // "null", because Kotlin's toString on a nullable value returns that.
                        TransitionManager.beginDelayedTransition(this@apply, AutoTransition())
                        onUiEvent.invoke(RegionUiEvent.Record(s.toString()))
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
                helper.setVisibilityListener(object : SearchInputVisibilityListener {
                    override fun onShown() {
                        TransitionManager.beginDelayedTransition(this@apply, AutoTransition())
                    }

                    override fun onHidden() {
                        TransitionManager.beginDelayedTransition(this@apply, AutoTransition())
                    }
                })
                helper.setOnClearClickListener {
                    // Clearing reports an empty query through its own callback.
                    onUiEvent.invoke(RegionUiEvent.Record(""))
                }
                // Focus is requested first so that the keyboard has a focused view to attach to.
                helper.getInputView().setOnClickListener { view ->
                    view.requestFocus()
                    UIUtils.showKeyboard(view)
                }
                // This is called last, after the input type, hint, icon and every listener above
                // have been set.
                helper.setupListeners()
                helper.updateViews()
            }
        },
        update = {

        }
    )
}
