/*
 * Returns SmartAssistantViewModelName's class name through Dagger's provides null check, which
 * throws rather than return null.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel;

import dagger.internal.Preconditions;

import injection.Injectable;

public abstract class SmartAssistantViewModelProvider implements Injectable {

    public static String getBoundClassName() {
        return Preconditions.checkNotNullFromProvides(SmartAssistantViewModelName.getClassName());
    }
}
