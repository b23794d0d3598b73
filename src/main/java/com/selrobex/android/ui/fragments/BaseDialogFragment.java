package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selrobex.android.util.Analytics;
import com.selrobex.android.util.DebugLog;

import java.util.HashMap;

/**
 * Dialog base that remembers the tag of the fragment it reports to and keeps that tag across state
 * saves.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "** inside onCreate");
        }
        super.onCreate(savedInstanceState);
        // The tag is restored only because onSaveInstanceState writes it under the same PARENT_TAG_KEY.
        if (savedInstanceState != null) {
            this.parentTag = savedInstanceState.getString(PARENT_TAG_KEY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearDialogViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismiss runs only when the state is not saved yet and the subclass allows it. Any
        // exception it throws is swallowed, so the lifecycle call still completes.
        if (!this.isStateSaved() && this.shouldRefreshOnResume()) {
            try {
                this.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "** inside onSaveInstanceState");
        }

        super.onSaveInstanceState(outState);
        String tag = this.parentTag;
        // Only a non-null tag is saved, so a recreated dialog with no tag keeps parentTag null.
        if (tag != null) {
            outState.putString(PARENT_TAG_KEY, tag);
        }

    }

    public void clearDialogViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public boolean shouldRefreshOnResume() {
        return true;
    }

    // Searches the activity's fragments by tag, then this fragment's own manager, then falls back to the parent fragment.
    protected final Fragment findParentFragment() {
        // setParentTag must be called first; a null tag throws instead of falling back.
        if (this.parentTag == null) {
            throw new IllegalStateException("DialogFragment's parent fragment tag is null. Use setParentTag()/define tag name for parent fragment in layout");
        }
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager;
        Fragment target;
        if (activity != null && (fragmentManager = activity.getSupportFragmentManager()) != null) {
            target = fragmentManager.findFragmentByTag(this.parentTag);
        } else {
            target = null;
        }

        if (target == null) {
            Fragment found = null;
            FragmentManager ownManager = this.getFragmentManager();
            if (ownManager != null) {
                found = ownManager.findFragmentByTag(this.parentTag);
            }
            // The parent fragment is used only when neither the activity's manager nor this fragment's own
            // manager finds the tag.
            if (found == null) {
                target = this.getParentFragment();
            } else {
                target = found;
            }
        }
        return target;
    }

    public final String getParentTag() {
        return this.parentTag;
    }

    public final void setParentTag(String p) {
        this.parentTag = p;
    }

    protected void trackEvent(Context context, String category, String action, String label) {
        Analytics.Companion.getInstance(context).trackEvent(category, action, label, 1);
    }

    protected final void trackScreen(String path) {
        FragmentActivity activity = this.getActivity();
        // When there is no activity, neither the screen log nor analytics is recorded.
        if (activity != null) {
            DebugLog.logScreen(path);
            Analytics.getInstance(activity).trackScreen(path);
        }

    }

    private static final String LOG_TAG = "BaseDialogFragment";
    private static final String PARENT_TAG_KEY = "parent_tag";
    private String parentTag;
    private HashMap viewCache;
}
