package com.selrobex.android.ui.ai_assistant.viewmodel;

import dagger.internal.Preconditions;

import mn.a_2;

public abstract class AiAssistantViewModelKey implements a_2 {

    /**
     * The wrapped result is cast to String; any other type throws ClassCastException.
     */
    public static String viewModelKey() {
        return (String) Preconditions.d(AiAssistantViewModelKeySource.key());
    }

}
