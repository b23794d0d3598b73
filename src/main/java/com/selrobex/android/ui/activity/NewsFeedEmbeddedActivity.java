/*
 * Single-pane drawer activity whose back handling either finishes the activity or passes the press
 * to the parent, and closes after logging any failure.
 */
package com.selrobex.android.ui.activity;

import android.support.v4.app.r;

import com.selrobex.android.R;
import com.selrobex.android.ScreenUtils;
import com.selrobex.android.logging.ErrorLogger;
import com.selrobex.android.ui.fragments.NavigableFragment;

public class NewsFeedEmbeddedActivity extends DrawerBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_singlepane_with_drawer;
    }

    @Override
    public PaneMode getPaneMode() {
        return PaneMode.Default;
    }

    @Override
    protected boolean isDrawerAllowed() {
        return !ScreenUtils.isDrawerDisabled(this);
    }

    @Override
    public void handleBackPressed(boolean upPressed) {
        try {
            r fm = e();
            // The entry on top of the back stack and the fragment it refers to
            r.a_2 topStackFragmentInfo = fm.a(fm.e() - 1);
            NavigableFragment topFragment = (NavigableFragment) fm.a(topStackFragmentInfo.e());
            // Finishing comes first; otherwise the press goes to the parent only when the fragment
            // does not handle back and, for an up press, does not consume it.
            if (shouldFinishOnBack(topStackFragmentInfo)) {
                finish();
            } else if (!isBackHandled(topFragment) && !(upPressed && topFragment.consumesUpPress())) {
                prepareBackNavigation();
                // Passing false makes the parent treat it as a plain back press even when
                // upPressed was true.
                super.handleBackPressed(false);
            }
        } catch (Exception ex) {
            // Any exception, including a failed NavigableFragment cast, is logged and the activity
            // closes.
            ErrorLogger.log("BaseActivity", ex);
            finish();
        }
    }
}
