/*
 * Holds the title and description text for one tip carousel card.
 */
package com.selrobex.android.ui.ai_assistant

data class TipCarouselItem(
    val title: String,
    val description: String
)
