/*
 * A bottom-navigation screen that uses the green single-pane layout, puts a Cancel button on the
 * left of the action bar, and shows or hides a loading view when showLoading and hideLoading are
 * called.
 */
package com.selrobex.android.ui.activity;

import android.view.View;

import com.selrobex.android.R;

public final class SolriLorActivity extends BottomNavigationItemNoSlideInAnimActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_singlepane_without_drawer_green;
    }

    @Override
    public HostActivity.ActionBarButton getLeftButtonType() {
        return HostActivity.ActionBarButton.Cancel;
    }

    /**
     * Does nothing if the layout has no view with that id; GONE also frees the view's layout
     * space.
     */
    private final void setLoadingVisible(boolean isVisible) {
        View container = findViewById(R.id.loading_activity);
        if (container != null) {
            container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }
}
