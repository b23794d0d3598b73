package com.selrobex.android.features.feature_exercise.ui.fragments;

public interface ExerciseAddFragmentComponent {
    /**
     * Called from ExerciseAddBaseFragment.inject(), at most once per fragment.
     */
    void injectFragment(ExerciseAddFragment fragment);
}
