package com.selrobex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l_2;

import com.selrobex.android.util.Analytics;
import com.selrobex.android.util.DebugLog;

import java.util.HashMap;

/**
 * Dialog base that remembers the tag of the fragment it reports to and keeps that tag across state
 * saves.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void C2(Bundle savedInstanceState) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "** inside onCreate");
        }
        super.C2(savedInstanceState);
        // The tag is restored only because Y2 writes it under the same PARENT_TAG_KEY.
        if (savedInstanceState != null) {
            this.parentTag = savedInstanceState.getString(PARENT_TAG_KEY);
        }
    }

    @Override
    public void J2() {
        super.J2();
        this.clearDialogViewCache();
    }

    @Override
    public void S2() {
        super.S2();
        // Z3 runs only when q2() is false and the subclass allows refresh. Any exception it throws
        // is swallowed, so the lifecycle call still completes.
        if (!this.q2() && this.shouldRefreshOnResume()) {
            try {
                this.Z3();
            } catch (Exception e) {
                // ignored
            }
        }

    }

    @Override
    public void Y2(Bundle outState) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "** inside onSaveInstanceState");
        }

        super.Y2(outState);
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

    // Searches the activity's fragments by tag, then this fragment's own manager, then falls back to R1().
    protected final Fragment findParentFragment() {
        // setParentTag must be called first; a null tag throws instead of falling back.
        if (this.parentTag == null) {
            throw new IllegalStateException("DialogFragment's parent fragment tag is null. Use setParentTag()/define tag name for parent fragment in layout");
        }
        androidx.fragment.app.c activity = z1();
        l_2 fragmentManager;
        Fragment target;
        if (activity != null && (fragmentManager = activity.B()) != null) {
            target = fragmentManager.X(this.parentTag);
        } else {
            target = null;
        }

        if (target == null) {
            Fragment found = null;
            l_2 ownManager = this.L1();
            if (ownManager != null) {
                found = ownManager.X(this.parentTag);
            }
            // R1() is used only when neither the activity's manager nor this fragment's own
            // manager finds the tag.
            if (found == null) {
                target = this.R1();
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
        androidx.fragment.app.c activity = this.z1();
        // When z1() is null, neither the screen log nor analytics is recorded.
        if (activity != null) {
            DebugLog.logScreen(path);
            Analytics.trackScreen(Analytics.Companion.getInstance(activity), path, null, 2, null);
        }

    }

    private static final String LOG_TAG = "BaseDialogFragment";
    private static final String PARENT_TAG_KEY = "parent_tag";
    private String parentTag;
    private HashMap viewCache;
}
