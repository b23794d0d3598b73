package com.selrobex.android.ui.learning_centre.lesson_content.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class LessonContentViewModelKey implements Factory<String> {
    public static String viewModelKey() {
        // Same string as viewModelClassName(), passed through Preconditions.checkNotNullFromProvides and cast back.
        return (String) Preconditions.checkNotNullFromProvides(LessonContentViewModelNames.viewModelClassName());
    }
}
