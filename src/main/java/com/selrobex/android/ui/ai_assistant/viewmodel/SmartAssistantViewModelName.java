/*
 * Returns a fixed, fully qualified view model class name string.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel;

public abstract class SmartAssistantViewModelName {
    public static String getClassName(){
        return  "com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel";
    }
}
