/*
 * Holds an image id, a title and body text for one assistant info entry.
 */
package com.selrobex.android.ui.ai_assistant

data class SmartAssistantInfoItem(
    val image: Int,
    val title: String,
    val body: String
)
