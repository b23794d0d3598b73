/*
 * Fills ExpandCalendarView's two view fields from a source view when constructed and nulls them on
 * unbind; the findRequired lookups throw if a child id is missing or has the wrong type.
 */
package com.test.tudou.library.expandcalendar.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExpandCalendarView_ViewBinding implements Unbinder {

    private ExpandCalendarView target;

    public ExpandCalendarView_ViewBinding(ExpandCalendarView target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'mRecyclerView'", ExpandMonthRecyclerView.class);
        target.mBtnView = Utils.findRequiredView(source, android.R.id.button1, "field 'mBtnView'");
    }

    @Override
    public void unbind() {
        ExpandCalendarView target = this.target;
        // A repeated unbind finds target already null and returns without error.
        if (target == null) return;
        this.target = null;
        target.mRecyclerView = null;
        target.mBtnView = null;
    }
}
