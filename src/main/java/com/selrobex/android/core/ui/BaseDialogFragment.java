/*
 * Dialog fragment that finds the fragment which opened it by tag string rather than by reference,
 * and keeps that tag through recreation in the saved state. setParentFragmentTag must be called
 * before getParentFragment, or it throws IllegalStateException.
 */
package com.selrobex.android.core.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    private static final String KEY_PARENT_TAG = "parent_tag";

    protected String parentFragmentTag;
    protected int parentFragmentId;

    public Fragment getParentFragment() {
        if (parentFragmentTag == null)
            throw new IllegalStateException("DialogFragment's parent fragment tag " +
                    "is null. Use setParentTag()/define tag name for parent fragment in layout");

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Null when no fragment with that tag is currently in the activity's fragment manager.
        return fm.findFragmentByTag(parentFragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (parentFragmentTag != null)
            outState.putString(KEY_PARENT_TAG, parentFragmentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tag on recreation; a new dialog keeps the tag the setter gave it.
        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString(KEY_PARENT_TAG);
        }
    }

    public void setParentFragmentTag(String tag) {
        parentFragmentTag = tag;
    }

    public void setParentFragmentId(int fragmentId) {
        parentFragmentId = fragmentId;
    }

}
