package com.selrobex.android.features.feature_exercise.ui.fragments;

public interface SyleNorAddFragmentComponent {
    /**
     * Called from SyleNorAddBaseFragment.inject(), at most once per fragment.
     */
    void injectFragment(SyleNorAddFragment fragment);
}
