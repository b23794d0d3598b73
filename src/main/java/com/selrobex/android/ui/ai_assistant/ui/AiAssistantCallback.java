/*
 * Callback contract with one hook, onUpdate, which takes and returns nothing.
 */
package com.selrobex.android.ui.ai_assistant.ui;

public interface AiAssistantCallback {
    public void onUpdate();
}
