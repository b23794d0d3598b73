/*
 * The contract the fragment's component is cast to for injection.
 */
package com.selrobex.android.ui.learning_centre.ui.fragment;

public interface SavedLessonsFragmentInjector {
    void injectSavedLessons(SavedLessonsFragment fragment);
}
