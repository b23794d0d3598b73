/*
 * Callback interface with one event method taking no arguments and returning nothing.
 */
package com.selrobex.android.ui.ai_assistant.ui;

public interface AiAssistantUiListener {
    void onAiAssistantEvent();
}
