package com.selrobex.android.ui.learning_centre.lesson_content.viewmodel;

import dagger.internal.Preconditions;

import providers.Injectable;

public abstract class LessonContentViewModelKey implements Injectable {
    public static String viewModelKey() {
        // Same string as viewModelClassName(), passed through Preconditions.d and cast back.
        return (String) Preconditions.d(LessonContentViewModelNames.viewModelClassName());
    }
}
