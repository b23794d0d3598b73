/*
 * Empty abstract base class with no members, adding nothing beyond Object.
 */
package com.selrobex.android.ui.ai_assistant.ui;

public abstract class AiAssistantUiBase {
}
