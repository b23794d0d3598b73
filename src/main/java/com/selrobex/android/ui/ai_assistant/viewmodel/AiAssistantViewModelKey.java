/*
 * Supplies SmartAssistantViewModelName's class name as a string key, throwing NullPointerException
 * if that name is null.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class AiAssistantViewModelKey implements Factory<String> {

    public static String viewModelKey() {
        return (String) Preconditions.checkNotNullFromProvides(SmartAssistantViewModelName.getClassName());
    }

}
