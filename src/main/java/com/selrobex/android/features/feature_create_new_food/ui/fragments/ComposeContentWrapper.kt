/*
 * Wraps the callout from ComposeCalloutWrapper in ThemedContent, so one call renders the themed
 * callout for the given title and text.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import androidx.compose.runtime.Composable
import com.selrobex.android.ThemedContent

internal class ComposeContentWrapper(
    private val title: String,
    private val text: String
) {
    @Composable
    fun RenderContent() {
        ThemedContent {
            ComposeCalloutWrapper(
                title,
                text,
            ).RenderCallout()
        }
    }
}
