/*
 * Confirmation dialog that hands a stored SourceConnector to a stored ActivitySource when the user
 * confirms, and otherwise passes cancellation to Z3. Both values arrive through setters, and
 * confirming has no effect until both have been set.
 */
package com.selrobex.android.ui.fragments;

import com.selrobex.android.util.ActivitySource;

import java.util.HashMap;

public class DialogDisconnectConfirmationFragment extends DialogFiveUnitsFragment {
    private HashMap findViewCache;
    private SourceConnector sourceConnector;
    private ActivitySource activitySource;

    @Override
    public void J2() {
        super.J2();
        clearDialogFindViewByIdCache();
    }

    @Override
    public void clearDialogFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    protected final void cancelDisconnect() {
        Z3();
    }

    protected final void confirmDisconnect() {
        ActivitySource source;
        SourceConnector connector = this.sourceConnector;
        // Returns without any effect if either setter has not been called yet, so a confirm that
        // comes before both setRequest and setListener is silently ignored.
        if (connector == null || (source = this.activitySource) == null) {
            return;
        }
        source.disconnect(connector);
    }

    public final void setListener(ActivitySource activitySource) {
        this.activitySource = activitySource;
    }

    public final void setRequest(SourceConnector sourceConnector) {
        this.sourceConnector = sourceConnector;
    }
}
