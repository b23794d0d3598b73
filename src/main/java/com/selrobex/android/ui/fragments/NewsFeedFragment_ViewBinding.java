/*
 * Gives NewsFeedFragment its feed list and the pull-to-refresh layout around it, and a() nulls
 * both fields again; no listeners are attached here.
 */
package com.selrobex.android.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selrobex.android.R;

public class NewsFeedFragment_ViewBinding implements Unbinder {
    private NewsFeedFragment target;

    public NewsFeedFragment_ViewBinding(NewsFeedFragment target, View source) {
        this.target = target;

        target.newsFeedRecyclerView = butterknife.a.c_2.b(source, R.id.news_feed_holder, "field 'newsFeedRecyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = butterknife.a.c_2.b(source, R.id.news_feed_holder_parent, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * Nulls the target first, so a second call throws IllegalStateException, then clears the two
     * fields.
     */
    @Override
    public void a() {
        NewsFeedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsFeedRecyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
